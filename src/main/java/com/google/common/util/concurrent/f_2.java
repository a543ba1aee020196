package com.google.common.util.concurrent;

import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;

/**
 * The selector decides how call() uses b. With 0 it goes to Callables.d. Any other value needs a
 * DefaultHeartBeatController, or the cast throws ClassCastException.
 */
public final class f_2 implements Callable {
    public final int a;
    public final Object b;

    public f_2(Object value, int selector) {
        a = selector;
        b = value;
    }

    @Override
    public final Object call() throws IOException, JSONException {
        switch(this.a) {
            case 0:
                return Callables.d(this.b);
            default:
                return DefaultHeartBeatController.a(((DefaultHeartBeatController)this.b));
        }
    }
}
