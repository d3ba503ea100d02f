/*
 * Collects a pincode and compares it with the one the player reports once the device confirms.
 * onConfirm reads the entry and registers a one-shot state listener with the base class. A match
 * finishes the fragment; a mismatch opens a dialog whose OK or cancel re-enables confirming. The
 * submitted flag keeps a single comparison pending at a time.
 */
package com.dalvolix.libandroid.service.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalvolix.R;
import com.dalvolix.event.MediaPlayerHandle;
import com.dalvolix.event.StateListener;
import com.dalvolix.libandroid.ui.UiUtils;
import com.dalvolix.libandroid.ui.fragment.TimedWaitFragmentBase;

/**
 * Collects the device's pincode; the device's button confirms it, and it completes only when it
 * equals the pincode the device holds.
 */
public class CheckPincodeFragment extends TimedWaitFragmentBase {
	private EditText pincodeInput;
	/**
	 * Blocks repeated confirms until a wrong pincode has been answered.
	 */
	private boolean submitted;

	@Override
	protected void onConfirm() {
		// Confirms that arrive while a comparison is pending are ignored.
		if (!submitted) {
			submitted = true;
			// The text is captured now, so edits made while waiting for the device do not change
			// what is compared.
			final String pincode = pincodeInput.getText().toString();
			registerListener(new StateListener() {
				@Override
				public void onStateChanged(MediaPlayerHandle player) {
					// Calling equals on the typed pincode means a null pincode from the player
					// counts as wrong instead of throwing.
					if (pincode.equals(player.getPinCode()))
						finishDelayed(0);
					else
						refuse();
				}
			});
		}
	}

	private void refuse() {
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.setTitle(R.string.lla_dialog_title_information);
		dialog.setMessage(getString(R.string.lla_cp_dialog_message_wrong_pincode));
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitted = false;
					}
				});
		// Back or a touch outside cancels the dialog, and allows another attempt as OK does.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				submitted = false;
			}
		});
		dialog.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.lla_check_pincode, container, false);
		pincodeInput = (EditText) UiUtils.findView(result, R.id.lla_cp_et_check_pincode);
		return result;
	}
}
