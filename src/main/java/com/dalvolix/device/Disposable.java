/*
 * Single-method callback that ResourceCache.dispose invokes on each entry it holds.
 */
package com.dalvolix.device;

public interface Disposable {
    public void dispose();
}
