/*
 * Walks through pairing from the list. The scan menu item finds the LupiStandIn device and shows
 * UI_SETPIN for a device without a pincode, or UI_CHECKPIN for one that has one; a press of the
 * device's button then confirms the entered pincode. A wrong pincode raises a dialog and leaves
 * UI_MAIN closed, while back or a timeout return to the list and unlink the device. StandInCache
 * is reset before each test.
 */
package com.dalvolix.android.lupiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvolix.android.R;
import com.dalvolix.libandroid.service.ui.fragment.UiScreen;
import com.dalvolix.standin.LupiStandIn;
import com.dalvolix.standin.StandInCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Scan from the list and pair: the pincode set or checked, confirmed by the device's button.
 */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {
	@Before
	public void setUp() {
		StandInCache.reset();
	}

	private static LupiStandIn device() {
		return StandInCache.getDevice(StandInCache.DEFAULT_ADDRESS);
	}

	@Test
	public void scanAndPairSetsThePincodeAndOpensTheMainPage() throws Exception {
		// Host.pair returns the MainFragment once UI_MAIN is open, and the pincode it entered ends
		// up stored on the device.
		assertNotNull(Host.pair(Host.start(), "abcdef"));
		assertEquals("abcdef", device().get("pincode"));
	}

	@Test
	public void aScanListsTheNamesFoundAndADeviceOutOfReachIsDropped() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// The default device is removed, so the only device found is the one broadcast below.
		StandInCache.removeDevice(StandInCache.DEFAULT_ADDRESS);
		ContainerActivity c = Host.start();
		shadowOf(c).clickMenuItem(R.id.action_scanning);
		TextView list = (TextView) Host.screen(c, UiScreen.UI_SCAN).getView().findViewById(com.dalvolix.R.id.textView);
		Host.waitFor(adapter::isDiscovering);
		BluetoothDevice found = adapter.getRemoteDevice("00:1A:FF:09:02:C5");
		shadowOf(found).setName("Lupi BT");
		// Delivered as the adapter's ACTION_FOUND broadcast carrying the named device.
		c.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		// The found device has no stand-in at its address: the link fails and the list forgets it.
		Host.screen(c, UiScreen.UI_LIST);
		assertEquals("Lupi BT\n", list.getText().toString());
		// No session is kept for the address whose link failed.
		assertNull(c.getManager().getSession("00:1A:FF:09:02:C5"));
	}

	@Test
	public void aShortPincodeIsRefusedAndSetsNothing() throws Exception {
		refusedThenAccepted(UiScreen.UI_SETPIN, com.dalvolix.R.id.lla_sp_et_set_pincode, "abcde",
				com.dalvolix.R.string.lla_sp_dialog_message_Please_input_at_least_x_characters);
	}

	@Test
	public void aDeviceWithAPincodeTakesOnlyThatPincode() throws Exception {
		// Giving the device a pincode makes the scan lead to UI_CHECKPIN rather than UI_SETPIN.
		StandInCache.addDevice(StandInCache.DEFAULT_NAME, StandInCache.DEFAULT_ADDRESS, "abcdef");
		refusedThenAccepted(UiScreen.UI_CHECKPIN, com.dalvolix.R.id.lla_cp_et_check_pincode, "abcdeg",
				com.dalvolix.R.string.lla_cp_dialog_message_wrong_pincode);
	}

	/** Scans, gives the wrong pincode (refused with the message, twice), then "abcdef", which opens UI_MAIN. */
	private void refusedThenAccepted(UiScreen screen, int field, String wrong, int message) throws Exception {
		ContainerActivity c = Host.start();
		shadowOf(c).clickMenuItem(R.id.action_scanning);
		EditText pin = (EditText) Host.screen(c, screen).getView().findViewById(field);
		pin.setText(wrong);
		// The press is retried until the device takes it, which starts the confirm of the wrong
		// pincode.
		Host.waitFor(() -> device().pressButton(0));
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(c.getString(message), shadowOf(dialog).getMessage().toString());
		Host.idle(0);
		assertNull(c.getSupportFragmentManager().findFragmentByTag(UiScreen.UI_MAIN.name()));
		// A refusal writes nothing: a new device keeps an empty pincode, and one that already had
		// a pincode keeps abcdef.
		assertEquals(screen == UiScreen.UI_SETPIN ? "" : "abcdef", device().get("pincode"));

		// Back cancels the refusal: the next confirm is refused again, and OK allows the right one.
		dialog.cancel();
		device().pressButton(0);
		// The second press opens a new refusal dialog; comparing against the cancelled one waits
		// for it to appear.
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pin.setText("abcdef");
		device().pressButton(0);
		Host.screen(c, UiScreen.UI_MAIN);
		assertEquals("abcdef", device().get("pincode"));
	}

	@Test
	public void aListedDeviceNotPairedYetIsPairedBeforeItsPage() throws Exception {
		// A second device, added with an empty pincode, is listed as well.
		StandInCache.addDevice("Second", "02:00:00:00:00:02", "");
		ContainerActivity c = Host.start();
		shadowOf(c).clickMenuItem(R.id.action_scanning);
		Host.screen(c, UiScreen.UI_SETPIN);
		c.onBackPressed();
		// The first device found was cancelled and forgotten; the second one stays listed.
		ListView list = (ListView) ((ViewGroup) Host.screen(c, UiScreen.UI_LIST).getView()).getChildAt(0);
		Host.waitFor(() -> list.getCount() == 1);
		// Tapping the remaining unpaired entry goes to UI_SETPIN, not straight to UI_MAIN.
		list.performItemClick(null, 0, 0);
		Host.screen(c, UiScreen.UI_SETPIN);
		assertNull(c.getSupportFragmentManager().findFragmentByTag(UiScreen.UI_MAIN.name()));
	}

	@Test
	public void backOrTheTimeoutCancelsToTheList() throws Exception {
		ContainerActivity c = Host.start();
		shadowOf(c).clickMenuItem(R.id.action_scanning);
		Host.screen(c, UiScreen.UI_SETPIN);
		c.onBackPressed();
		Host.screen(c, UiScreen.UI_LIST);
		assertFalse(device().isLinked());

		shadowOf(c).clickMenuItem(R.id.action_scanning);
		EditText pin = (EditText) Host.screen(c, UiScreen.UI_SETPIN).getView().findViewById(com.dalvolix.R.id.lla_sp_et_set_pincode);
		pin.setText("abcdef");
		Host.waitFor(() -> device().pressButton(1));
		// 59 s after the button press there is still no list, but 2 s more bring it, so the
		// timeout falls between 59 and 61 s.
		Host.idle(59000);
		assertNull(c.getSupportFragmentManager().findFragmentByTag(UiScreen.UI_LIST.name()));
		Host.idle(2000);
		Host.screen(c, UiScreen.UI_LIST);
		assertFalse(device().isLinked());
		// The timed-out pairing stored no pincode.
		assertEquals("", device().get("pincode"));
	}
}
