/*
 * Global debug switch, copied by the activities and read by the service when it builds its
 * manager.
 */
package com.dalvolix.android.lupiplayer;

public class DebugFlags {
	public static boolean debugEnabled = false;
}
