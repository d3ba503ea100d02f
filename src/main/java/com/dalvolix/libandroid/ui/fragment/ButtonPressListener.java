/*
 * Routes button events for a session to its TimedWaitFragmentBase: a press of the fragment's
 * buttonId confirms only while the fragment has a session, and a cancel finishes it with result 1.
 */
package com.dalvolix.libandroid.ui.fragment;

import com.dalvolix.util.Logger;
import com.dalvolix.libandroid.ui.ButtonListener;

class ButtonPressListener extends ButtonListener {
	final TimedWaitFragmentBase fragment;

	protected ButtonPressListener(TimedWaitFragmentBase fragment, Object session) {
		super(session);
		this.fragment = fragment;
	}

	@Override
	public void onButtonPressed(int btn) {
		Logger.debug(fragment.logTag, "onButtonPressed "+btn);
		if (fragment.info != null && fragment.buttonId == btn) {
			fragment.onConfirm();
		}
	}

	@Override
	public void onCancel() {
		fragment.finish(1);
	}

}
