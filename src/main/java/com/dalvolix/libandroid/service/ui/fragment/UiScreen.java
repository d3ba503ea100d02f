/*
 * Screen names that ServiceActivity passes to its subclass's showScreen and updateScreen.
 */
package com.dalvolix.libandroid.service.ui.fragment;

/**
 * The screens a ServiceActivity shows.
 */
public enum UiScreen {
	UI_BIND,
	UI_MAIN,
	UI_LIST,
	UI_SCAN,
	UI_CONNECT,
	UI_SETPIN,
	UI_CHECKPIN,
	UI_ITEMEDITOR
}
