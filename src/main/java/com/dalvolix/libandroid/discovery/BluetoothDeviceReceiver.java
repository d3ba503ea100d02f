/*
 * Receives Bluetooth discovery broadcasts for one search: each found device that passes the
 * discoverer's filters goes to the listener, and the end of discovery unregisters this receiver,
 * makes the discoverer idle and reports result 0.
 */
package com.dalvolix.libandroid.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvolix.device.ProgressListener;

class BluetoothDeviceReceiver extends BroadcastReceiver {
	private final ProgressListener listener;
	final BluetoothDiscoveryTask outer;

	BluetoothDeviceReceiver(BluetoothDiscoveryTask outer, ProgressListener listener) {
		this.outer = outer;
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			// Get the BluetoothDevice object from the Intent
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			String deviceName = device.getName();
			// A device passes by listed address, by matching device class or by the fixed name
			// checked here; a nameless device that passes is reported under that same name, with
			// the prefixed address as its id.
			if (outer.outer.isAllowedAddress(device.getAddress())||
					outer.outer.isAllowedDeviceClass(device.getBluetoothClass().getDeviceClass())||
					(deviceName!=null &&(deviceName.equals("LupiDevice")))) {
				String address = device.getAddress();
				if (deviceName == null)
					deviceName = "LupiDevice";

				if (listener != null)
					listener.onFound("LUPI_BT@" + address, new Object[] { deviceName, address });
			}
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			context.unregisterReceiver(this);
			outer.outer.idle.set(true); // stop
			if (listener != null) {
				listener.onResult(0);
			}
		}
	}
}
