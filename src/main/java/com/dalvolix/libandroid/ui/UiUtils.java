/*
 * Static helpers for the library screens: hiding the soft keyboard, trimming a device id for
 * display, and finding a view under a root.
 */
package com.dalvolix.libandroid.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small helpers of the library screens.
 */
public class UiUtils {
	public static void hideKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view's window token tells the input method which window's keyboard to hide, and
		// flags 0 asks for no special hiding mode.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * The name shown for a device found: what follows its transport prefix (as in "LUPI_BT@"), if
	 * any.
	 */
	public static String getDisplayName(String id) {
		// lastIndexOf gives -1 when the id has no '@', so the whole id is returned;
		// "LUPI_BT@Kitchen" gives "Kitchen", and an id ending in '@' gives an empty name.
		return id.substring(id.lastIndexOf('@') + 1);
	}

	public static View findView(View root, int id) {
		return root.findViewById(id);
	}
}
