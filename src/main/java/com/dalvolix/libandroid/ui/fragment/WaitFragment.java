/*
 * Shows the wait layout with an optional text taken from the fragment arguments; without that
 * argument the layout's own text stays.
 */
package com.dalvolix.libandroid.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvolix.R;

public class WaitFragment extends LupiFragment {
	protected TextView waitText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.lla_wait, container, false);
		waitText = (TextView) result.findViewById(R.id.textView);
		String text = getArguments().getString("DefaultWaitFragment_key_waitingtext");
		if (text != null)
			waitText.setText(text);
		return result;
	}

	@Override
	public void onDestroyView() {
		// Dropping the reference on view destruction keeps the fragment from holding the old view.
		waitText = null;
		super.onDestroyView();
	}
}
