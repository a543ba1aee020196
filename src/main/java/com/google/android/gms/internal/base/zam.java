package com.google.android.gms.internal.base;

import androidx.collection.LruCache;

/**
 * An LruCache of at most 10 entries that adds no state of its own.
 */
public final class zam extends LruCache<Object, Object> {
    public zam() {
        super(10);
    }
}
