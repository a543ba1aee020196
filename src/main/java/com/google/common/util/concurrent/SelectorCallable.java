package com.google.common.util.concurrent;

import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;

/**
 * The selector decides how call() uses value: 0 goes to Callables.d. Any other value needs a
 * DefaultHeartBeatController, or the cast throws ClassCastException.
 */
public final class SelectorCallable implements Callable {
    public final int selector;
    public final Object value;

    public SelectorCallable(Object value, int selector) {
        this.selector = selector;
        this.value = value;
    }

    @Override
    public final Object call() throws IOException, JSONException {
        switch(this.selector) {
            case 0:
                return Callables.d(this.value);
            default:
                return DefaultHeartBeatController.a(((DefaultHeartBeatController)this.value));
        }
    }
}
