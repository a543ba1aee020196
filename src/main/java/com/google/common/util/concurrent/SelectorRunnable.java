/*
 * Packs one of four deferred calls into a single Runnable. The constructor keeps a selector and
 * two untyped arguments. run switches on the selector, casts both arguments to the types of that
 * branch and makes exactly one call. All three fields are final, so every run of one instance
 * repeats the same call with the same pair.
 */
package com.google.common.util.concurrent;

import config.ConfigListener;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.base.Supplier;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.RemoteConfigKt$configUpdates$1$registration$1;

import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin;

import navigation.BackDispatcher;
import navigation.BackCallback;

/**
 * The selector picks one of four actions, and first and second must have the types that action
 * casts to. With 0 they are a Supplier and a Runnable, and with 1 a ConfigListener and a
 * ConfigUpdate. With 2 they are the plugin and a TaskCompletionSource. Any other value means a
 * BackDispatcher and a BackCallback.
 */
public final class SelectorRunnable implements Runnable {
    public final int selector;
    public final Object first;
    public final Object second;

    /**
     * Nothing is checked here, so null or mistyped arguments are accepted without complaint.
     */
    public SelectorRunnable(int selector, Object first, Object second) {
        this.selector = selector;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // The casts sit inside each branch, so a mismatched argument gets past the constructor and
        // fails only when run executes.
        switch(this.selector) {
            case 0: {
                Callables.a(((Supplier)this.first), ((Runnable)this.second));
                return;
            }
            case 1: {
                RemoteConfigKt$configUpdates$1$registration$1.a(((ConfigListener)this.first), ((ConfigUpdate)this.second));
                return;
            }
            case 2: {
                FlutterFirebaseAnalyticsPlugin.g(((FlutterFirebaseAnalyticsPlugin)this.first), ((TaskCompletionSource)this.second));
                return;
            }
            // Every selector outside 0 to 2 lands here, so a wrong selector surfaces as a
            // ClassCastException.
            default: {
                ((BackDispatcher)this.first).addObserverForBackInvoker(((BackCallback)this.second));
            }
        }
    }
}
