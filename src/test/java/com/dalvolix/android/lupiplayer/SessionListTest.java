/*
 * Covers the session list once one device has been paired and left. Tapping a session reconnects,
 * or returns to the list and keeps the session when the device is out of reach; the long-press
 * menu deletes or edits it. Host.start() builds a new ContainerActivity, so every check after it
 * shows what was persisted. list() lays out the ListView, because its rows exist only once
 * measured.
 */
package com.dalvolix.android.lupiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalvolix.R;
import com.dalvolix.libandroid.activity.ImageChooserActivity;
import com.dalvolix.libandroid.service.ui.fragment.UiScreen;
import com.dalvolix.standin.StandInCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The session list: open, delete and edit a known session (kept through a restart).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionListTest {
	private ContainerActivity c;

	/** Pairs the stand-in device and goes back to the list: one known session. */
	@Before
	public void pairAndLeave() throws Exception {
		StandInCache.reset();
		c = Host.start();
		Host.pair(c, "123456");
		c.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(StandInCache.DEFAULT_NAME + "\n", Host.texts(list(c)));
	}

	/** The list, laid out so that its rows exist. */
	private static ListView list(ContainerActivity c) throws Exception {
		ListView l = (ListView) ((ViewGroup) Host.screen(c, UiScreen.UI_LIST).getView()).getChildAt(0);
		// An empty manager also ends the wait, so the delete test does not time out on an empty
		// list.
		Host.waitFor(() -> l.getCount() > 0 || c.getManager().isEmpty());
		// Without measure and layout, getChildAt(0) would have no row to long-press.
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 800);
		return l;
	}

	/** Long-presses the first session and picks the context menu item with that title. */
	private void menu(String title) throws Exception {
		list(c).getChildAt(0).performLongClick();
		ListView m = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < m.getCount(); i++)
			if (m.getItemAtPosition(i).toString().equals(title)) m.performItemClick(null, i, i);
		// Runs the main looper so that the chosen action completes before the caller checks.
		Host.idle(0);
	}

	@Test
	public void aTapOnAKnownSessionOpensItsMainPageAfterARestart() throws Exception {
		c = Host.start();
		// Out of reach: back to the list, and the session is kept.
		StandInCache.removeDevice(StandInCache.DEFAULT_ADDRESS);
		Fragment before = Host.screen(c, UiScreen.UI_LIST);
		list(c).performItemClick(null, 0, 0);
		// A failed open puts up a new UI_LIST fragment, detected as a different instance from the
		// one before.
		Host.waitFor(() -> Host.screen(c, UiScreen.UI_LIST) != before);
		assertEquals(StandInCache.DEFAULT_NAME + "\n", Host.texts(list(c)));

		// Reset brings the device back in reach, so the same tap now opens UI_MAIN.
		StandInCache.reset();
		list(c).performItemClick(null, 0, 0);
		Host.screen(c, UiScreen.UI_MAIN);
		assertTrue(StandInCache.getDevice(StandInCache.DEFAULT_ADDRESS).isLinked());
	}

	@Test
	public void deleteForgetsTheSession() throws Exception {
		menu("Delete");
		assertEquals("", Host.texts(list(c)));
		c = Host.start();
		assertEquals("", Host.texts(list(c)));
	}

	@Test
	public void editRenamesAndSetsTheImage() throws Exception {
		menu("Edit");
		View v = Host.screen(c, UiScreen.UI_ITEMEDITOR).getView();
		EditText name = (EditText) v.findViewById(R.id.lla_ie_et_name);
		assertEquals(StandInCache.DEFAULT_NAME, name.getText().toString());
		name.setText("Kitchen");
		v.findViewById(R.id.lla_ie_bt_image).performClick();
		Intent[] next = new Intent[1];
		Host.waitFor(() -> (next[0] = shadowOf(Host.app()).getNextStartedActivity()) != null);
		Activity chooser = Robolectric.buildActivity(ImageChooserActivity.class, next[0]).setup().get();
		File png = File.createTempFile("pick", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The chooser started its pick for a result, so the answer is delivered against that
		// intent.
		ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
		shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		ImageView image = (ImageView) v.findViewById(R.id.lla_ie_iv_image);
		// The image loads in the background, so the test waits until the ImageView holds a bitmap.
		Host.waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
		v.findViewById(R.id.lla_ie_bt_save).performClick();
		Host.screen(c, UiScreen.UI_LIST);
		// A restart shows whether the new name and image were saved.
		c = Host.start();
		assertEquals("Kitchen\n", Host.texts(list(c)));
		// The 40x20 pick, fitted into the editor's 200x200.
		Bitmap kept = (Bitmap) c.getManager().getSession(StandInCache.DEFAULT_ADDRESS).getImage();
		assertEquals(200, kept.getWidth());
		assertEquals(100, kept.getHeight());
	}
}
