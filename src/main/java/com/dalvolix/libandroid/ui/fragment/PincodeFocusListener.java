/*
 * Calls UiUtils.hideKeyboard for the pincode field's view when the field loses focus; gaining
 * focus does nothing.
 */
package com.dalvolix.libandroid.ui.fragment;

import android.view.View;

import com.dalvolix.libandroid.ui.UiUtils;

class PincodeFocusListener implements View.OnFocusChangeListener {
	final SetPincodeFragment fragment;

	PincodeFocusListener(SetPincodeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			UiUtils.hideKeyboard(fragment.getActivity(), v);
		}
	}
}
