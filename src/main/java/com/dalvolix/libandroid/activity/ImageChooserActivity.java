/*
 * Reuses the audio chooser's pick-and-report flow for images. It replaces the MIME type and routes
 * the copied bytes through ImageUtils before they reach the target file.
 */
package com.dalvolix.libandroid.activity;

import android.content.Intent;

import com.dalvolix.libandroid.image.ImageUtils;
import com.dalvolix.libandroid.image.ScaleMode;
import com.dalvolix.util.TempFiles;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick an image and writes it, fitted into the width and height extras, as a JPEG
 * of at most "limit" bytes (when limit is not -1) or of the "quility" quality into the "file"
 * extra; reports like Mp3ChooserActivity.
 */
public class ImageChooserActivity extends Mp3ChooserActivity {
	@Override
	protected String getContentType() {
		return "image/*";
	}

	@Override
	protected boolean store(InputStream in, File file) throws IOException {
		// The raw pick lands in a temp file first because ImageUtils reads from a file. The
		// finally block deletes it whether scaling worked or threw.
		File picked = TempFiles.create();
		try {
			super.store(in, picked);
			Intent intent = getIntent();
			int width = intent.getIntExtra("width", 0);
			int height = intent.getIntExtra("height", 0);
			long limit = intent.getLongExtra("limit", -1L);
			// A limit selects the size-bounded overload; otherwise the quality extra selects the
			// float one.
			if (limit != -1L)
				return ImageUtils.scale(picked, file, ScaleMode.SHOWALL, width, height, (int) limit);
			return ImageUtils.scale(picked, file, ScaleMode.SHOWALL, width, height, intent.getFloatExtra("quility", -1f));
		} finally {
			picked.delete();
		}
	}
}
