/*
 * Runs the same steps as Host.start but keeps each activity so it can be drawn and printed. The
 * service binding comes first so the welcome screen can bind, the clock moves one second so the
 * welcome screen starts the container, and the container is built from the intent that was
 * recorded.
 */
package com.dalvolix.android.lupiplayer;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: launches the app as the launcher does, follows it to the session list and
 * shows each screen it reaches as text and as target/screens/NAME.png. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Host.bindService();
		WelcomeActivity welcome = Host.launch().get();
		show(welcome, "welcome");
		Host.idle(1000);
		ContainerActivity container = org.robolectric.Robolectric
				.buildActivity(ContainerActivity.class, org.robolectric.Shadows.shadowOf(welcome).getNextStartedActivity())
				.setup().get();
		// Runs the tasks the container posted during setup before its screen is captured.
		Host.idle(0);
		show(container, "sessions");
	}

	private static void show(Activity a, String name) throws Exception {
		System.out.println("== " + name + " (" + Host.png(a, name) + ")");
		System.out.print(Host.texts(a.getWindow().getDecorView()));
	}
}
