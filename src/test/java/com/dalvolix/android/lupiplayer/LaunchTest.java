/*
 * Drives the app's entry points under Robolectric: WelcomeActivity shows its logo and version
 * text, then starts ContainerActivity and finishes itself after a delay. A launcher intent
 * arriving into a task it does not root closes at once, and the settings menu item opens
 * PreferencesFromXml. Each test builds its activities fresh through Host or
 * Robolectric.buildActivity.
 */
package com.dalvolix.android.lupiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceFragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvolix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void welcomeShowsLogoAndVersionThenOpensTheContainer() {
		WelcomeActivity welcome = Host.launch().get();
		assertEquals("Beta version 1.0", ((TextView) welcome.findViewById(R.id.textView)).getText().toString());
		assertNotNull(((ImageView) welcome.findViewById(R.id.LogoView)).getDrawable());

		// With the clock unmoved nothing has started yet; after Host.idle(1000) the container has
		// been started, so the welcome delay lies within that second.
		Host.idle(0);
		assertNull(shadowOf(welcome).getNextStartedActivity());
		Host.idle(1000);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(ContainerActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void aSecondLauncherStartIntoTheTaskClosesItself() {
		Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(Host.app(), WelcomeActivity.class);
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class, i);
		// Marked as not the task root before create, because the check under test runs in
		// onCreate.
		shadowOf(c.get()).setIsTaskRoot(false);
		c.create();
		assertTrue(c.get().isFinishing());
		// Even after the welcome delay the closed activity starts nothing.
		Host.idle(1000);
		assertNull(shadowOf(c.get()).getNextStartedActivity());

		// Any other start into the task is kept.
		c = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW).setClass(Host.app(), WelcomeActivity.class));
		shadowOf(c.get()).setIsTaskRoot(false);
		c.create();
		assertFalse(c.get().isFinishing());
	}

	@Test
	public void settingsShowThePreferences() {
		ContainerActivity c = Host.start();
		shadowOf(c).clickMenuItem(com.dalvolix.android.R.id.action_settings);
		Intent i = shadowOf(c).getNextStartedActivity();
		// setup() takes the activity through create, start and resume, so its preference fragment
		// is attached before it is looked up.
		PreferencesFromXml p = Robolectric.buildActivity(PreferencesFromXml.class, i).setup().get();
		PreferenceFragment f = (PreferenceFragment) p.getFragmentManager().findFragmentById(android.R.id.content);
		assertEquals("Beta version", f.findPreference("version").getSummary());
	}
}
