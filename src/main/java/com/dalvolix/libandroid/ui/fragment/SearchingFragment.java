/*
 * Shows search progress in the wait layout's text view: it starts with a fixed searching text, and
 * each showItems call replaces it with the display names of the given ids, one per line.
 */
package com.dalvolix.libandroid.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvolix.R;
import com.dalvolix.util.Logger;
import com.dalvolix.libandroid.ui.UiUtils;

import java.util.List;

public class SearchingFragment extends SearchFragmentBase {
	private boolean logEnabled = false;
	private TextView statusText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (logEnabled)
			Logger.debug(logTag, "onCreateView");

		View result = inflater.inflate(R.layout.lla_wait, container, false);
		statusText = (TextView) result.findViewById(R.id.textView);
		statusText.setText("Searching");
		return result;
	}

	@Override
	protected void showItems(List ids) {
		String text = "";
		// The raw list must hold Strings; any other element type fails with a ClassCastException
		// here.
		for (String id : (List<String>) ids) {
			text += UiUtils.getDisplayName(id) + '\n';
		}
		statusText.setText(text);
	}

	@Override
	public void onDestroyView() {
		statusText = null;
		super.onDestroyView();
	}
}
