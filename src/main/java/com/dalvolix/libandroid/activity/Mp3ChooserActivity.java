/*
 * Activity with no UI of its own: onCreate launches the system content picker, onActivityResult
 * copies the picked stream through store into the File passed in the launching intent, and
 * finish(boolean) reports the outcome by local broadcast before closing. Subclasses change what
 * can be picked through getContentType and how the bytes are written through store.
 */
package com.dalvolix.libandroid.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dalvolix.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an audio file and copies it into the "file" extra, then broadcasts the
 * "ACTION" extra with the boolean EXTRA_RESULT (false when cancelled) to this app alone and
 * finishes.
 */
public class Mp3ChooserActivity extends Activity {
	static String logTag = Mp3ChooserActivity.class.getSimpleName();
	private static final int PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the first creation launches the picker; a recreated activity keeps waiting for the
		// result of the pick already running.
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType(getContentType());
			pick.addCategory(Intent.CATEGORY_OPENABLE);
			try {
				startActivityForResult(pick, PICK);
			} catch (ActivityNotFoundException e) {
				Logger.error(logTag, e);
				finish(false);
			}
		}
	}

	/**
	 * The MIME type the user picks from.
	 */
	protected String getContentType() {
		return "audio/*";
	}

	/**
	 * Writes the picked content to file.
	 */
	protected boolean store(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop. Each chunk is written
			// as it is read, so memory stays at one 8 KB buffer.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean result = false;
		// A cancelled pick, a missing result, or any failure while opening or storing leaves
		// result false, and finish still broadcasts it.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				try {
					result = store(in, (File) getIntent().getSerializableExtra("file"));
				} finally {
					in.close();
				}
			} catch (Exception e) {
				Logger.error(logTag, e);
			}
		}
		finish(result);
	}

	private void finish(boolean result) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(getIntent().getStringExtra("ACTION")).putExtra("EXTRA_RESULT", result));
		finish();
	}
}
