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
 * The selector picks one of four actions, and b and c must have the types that action casts to.
 * With 0 they are a Supplier and a Runnable, and with 1 a ConfigListener and a ConfigUpdate. With
 * 2 they are the plugin and a TaskCompletionSource. Any other value means a BackDispatcher and a
 * BackCallback.
 */
public final class g implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;

    public g(int selector, Object first, Object second) {
        a = selector;
        b = first;
        c = second;
    }

    @Override
    public final void run() {
        switch(this.a) {
            case 0: {
                Callables.a(((Supplier)this.b), ((Runnable)this.c));
                return;
            }
            case 1: {
                RemoteConfigKt$configUpdates$1$registration$1.a(((ConfigListener)this.b), ((ConfigUpdate)this.c));
                return;
            }
            case 2: {
                FlutterFirebaseAnalyticsPlugin.g(((FlutterFirebaseAnalyticsPlugin)this.b), ((TaskCompletionSource)this.c));
                return;
            }
            // Every selector outside 0 to 2 lands here, so a wrong selector surfaces as a
            // ClassCastException.
            default: {
                ((BackDispatcher)this.b).addObserverForBackInvoker(((BackCallback)this.c));
            }
        }
    }
}
