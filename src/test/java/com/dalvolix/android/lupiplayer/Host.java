/*
 * Static helpers the tests chain together. bindService must run before an activity binds; launch
 * builds WelcomeActivity; start moves the clock and builds the container from the intent it
 * recorded; pair drives the scan and pincode screens until the main screen shows. waitFor is the
 * shared wait: it runs the main looper without moving its clock while other threads run in real
 * time.
 */
package com.dalvolix.android.lupiplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvolix.android.R;
import com.dalvolix.libandroid.service.ui.fragment.UiScreen;
import com.dalvolix.standin.StandInCache;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The host's part under Robolectric: the launcher start, the service binding Android would make,
 * the clock, and what a person would see.
 */
final class Host {
	private Host() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Builds LupiPlayerService and hands its binder to the next bindService, as Android does. */
	static LupiPlayerService bindService() {
		LupiPlayerService service = Robolectric.buildService(LupiPlayerService.class).create().get();
		// Robolectric then answers a bindService for this component with this binder.
		shadowOf(app()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), LupiPlayerService.class),
				service.onBind(new Intent(app(), LupiPlayerService.class)));
		return service;
	}

	/** Starts WelcomeActivity the way the launcher does. */
	static ActivityController<WelcomeActivity> launch() {
		Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app(), WelcomeActivity.class);
		// setup runs create, start, postCreate, resume and visible in order.
		return Robolectric.buildActivity(WelcomeActivity.class, i).setup();
	}

	/** Launches the app, moves the clock past the welcome screen and opens the container. */
	static ContainerActivity start() {
		bindService();
		WelcomeActivity welcome = launch().get();
		idle(1000);
		// Robolectric records the start instead of performing it, so the container is built from
		// the recorded intent.
		Intent next = shadowOf(welcome).getNextStartedActivity();
		ContainerActivity c = Robolectric.buildActivity(ContainerActivity.class, next).setup().get();
		idle(0);
		return c;
	}

	/** The fragment shown for the screen, once the main looper has shown it. */
	static Fragment screen(ContainerActivity c, UiScreen s) throws Exception {
		// Fragments are looked up with the screen enum's name as tag, and may be added by posted
		// work, hence the wait.
		waitFor(() -> c.getSupportFragmentManager().findFragmentByTag(s.name()) != null);
		return c.getSupportFragmentManager().findFragmentByTag(s.name());
	}

	/** Scans from the list's menu and pairs the stand-in device with a pincode and its button. */
	static MainFragment pair(ContainerActivity c, String pincode) throws Exception {
		// Clicking the menu item runs the activity's option handling as a real tap would.
		shadowOf(c).clickMenuItem(R.id.action_scanning);
		View view = screen(c, UiScreen.UI_SETPIN).getView();
		((EditText) view.findViewById(com.dalvolix.R.id.lla_sp_et_set_pincode)).setText(pincode);
		// pressButton is called again on each waitFor pass until it returns true.
		waitFor(() -> StandInCache.getDevice(StandInCache.DEFAULT_ADDRESS).pressButton(0));
		return (MainFragment) screen(c, UiScreen.UI_MAIN);
	}

	static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Runs the main looper, its clock still, until the condition holds while other threads work. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// A 10 s wall-clock deadline; an exception thrown by the condition propagates at once.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			// Runs tasks already due without moving the looper's clock, then sleeps 10 ms so that
			// other threads can progress.
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	/** Every text shown under the view, one a line. */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		// EditText and Button are TextViews too; isShown also checks ancestors, so text under a
		// hidden group is left out even though its children are still walked.
		if (v instanceof TextView && v.isShown()) b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	static File png(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		// An exact 480 by 800 measure and layout give a screenshot of the same size whatever size
		// the window has.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File f = new File("target/screens/" + name + ".png");
		// The path is relative to the working directory; mkdirs creates target/screens on first
		// use.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
