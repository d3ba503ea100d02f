/*
 * Asks for a pincode within a 60-second limit: a confirm reads the field and, when it holds at
 * least six characters, registers a PincodeCallback that applies the pincode on the session's next
 * state change; a shorter entry shows an information dialog instead.
 */
package com.dalvolix.libandroid.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalvolix.R;
import com.dalvolix.libandroid.ui.UiUtils;

public class SetPincodeFragment extends TimedWaitFragmentBase {
	private EditText pincodeInput;
	boolean submitted;

	public SetPincodeFragment() {
		// Set in the constructor so the value is in place before the base class's onCreate
		// schedules the timeout.
		setTimeout(60000);
	}

	@Override
	protected final void onConfirm() {
		// submitted blocks repeated confirms. Only answering the too-short dialog clears it, so an
		// accepted pincode is registered once.
		if (!submitted) {
			submitted = true;
			String pincode = pincodeInput.getText().toString();
			// Six or more characters pass; for example, five characters show the dialog and
			// register nothing.
			if (pincode.length() >= 6) {
				registerListener(new PincodeCallback(this, pincode));
			} else {
				AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
				dialog.setTitle(R.string.lla_dialog_title_information);
				dialog.setMessage(getString(R.string.lla_sp_dialog_message_Please_input_at_least_x_characters));
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// allow another attempt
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
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.lla_set_pincode, container, false);
		pincodeInput = (EditText) UiUtils.findView(result, R.id.lla_sp_et_set_pincode);
		pincodeInput.setOnFocusChangeListener(new PincodeFocusListener(this));
		return result;
	}
}
