/*
 * Ways ImageUtils sizes an image before compressing it.
 */
package com.dalvolix.libandroid.image;

/**
 * NOSCALE keeps the image's size; SHOWALL fits the whole image into the given width and height,
 * keeping its proportions.
 */
public enum ScaleMode {
	NOSCALE,
	SHOWALL
}
