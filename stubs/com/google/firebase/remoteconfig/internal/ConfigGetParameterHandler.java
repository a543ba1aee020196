// Stand-in for firebase remote config's ConfigGetParameterHandler: a is the body that tells one
// listener which key was read from which container.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.common.util.BiConsumer;

public final class ConfigGetParameterHandler {
    private ConfigGetParameterHandler() {
    }

    public static void a(BiConsumer<String, ConfigContainer> listener, String key, ConfigContainer container) {
        listener.accept(key, container);
    }
}
