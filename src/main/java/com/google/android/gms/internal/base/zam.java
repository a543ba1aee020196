package com.google.android.gms.internal.base;

import pool.BoundedPool;

/**
 * Passes 10 to the BoundedPool constructor and adds no state of its own.
 */
public final class zam extends BoundedPool {
    public zam() {
        super(10);
    }
}
