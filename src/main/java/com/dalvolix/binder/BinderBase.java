/*
 * Binder subclass holding a byte array, fixed at construction, for subclasses to read.
 */
package com.dalvolix.binder;

import android.os.Binder;

/**
 * Binder that carries a fixed block of bytes given by its owner.
 */
public class BinderBase extends Binder {
	protected final byte[] data;

	public BinderBase(byte[] data) {
		this.data = data;
	}
}
