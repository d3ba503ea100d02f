/*
 * Static helpers around BitmapFactory. Size probing decodes only the bounds. Both scale overloads
 * decode, optionally resize, then JPEG-compress into a destination file; they differ in how the
 * quality is chosen.
 */
package com.dalvolix.libandroid.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvolix.device.Point;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads image sizes and writes scaled JPEG copies of images.
 */
public class ImageUtils {

	/**
	 * Width and height of the image, or null when the file cannot be decoded.
	 */
	public static Point getImageSize(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the dimensions are read, no pixels, so large images are cheap to probe. An
		// undecodable or null file leaves outWidth at 0.
		options.inJustDecodeBounds = true;
		if (file != null)
			BitmapFactory.decodeFile(file.getPath(), options);
		return options.outWidth > 0 ? new Point(options.outWidth, options.outHeight) : null;
	}

	/**
	 * Writes src as a JPEG of at most limit bytes to dst, lowering the quality from 100 in steps
	 * of 10; false when src cannot be decoded or even quality 10 is too large.
	 */
	public static boolean scale(File src, File dst, ScaleMode mode, int width, int height, int limit) {
		Bitmap bitmap = load(src, mode, width, height);
		// Each pass rewrites dst, so at most ten attempts are made: 100, 90, down to 10.
		for (int quality = 100; bitmap != null && quality > 0; quality -= 10) {
			if (write(bitmap, dst, quality) && dst.length() <= limit)
				return true;
		}
		return false;
	}

	/**
	 * Writes src as a JPEG to dst; quality runs from 0 to 1.
	 */
	public static boolean scale(File src, File dst, ScaleMode mode, int width, int height, float quality) {
		Bitmap bitmap = load(src, mode, width, height);
		// For example, 0.8 becomes quality 80.
		return bitmap != null && write(bitmap, dst, (int) (quality * 100));
	}

	private static Bitmap load(File src, ScaleMode mode, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeFile(src.getPath());
		if (bitmap == null || mode == ScaleMode.NOSCALE)
			return bitmap;
		// The smaller ratio fits both sides: 400x300 into 200x200 gives min(0.5, 0.667) = 0.5, so
		// 200x150. A smaller image is enlarged the same way.
		float factor = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * factor),
				Math.round(bitmap.getHeight() * factor), true);
	}

	private static boolean write(Bitmap bitmap, File dst, int quality) {
		try {
			FileOutputStream out = new FileOutputStream(dst);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
	}
}
