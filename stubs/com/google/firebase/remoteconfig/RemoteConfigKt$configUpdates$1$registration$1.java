// Stand-in for the listener that firebase remote config's configUpdates flow registers: a is the
// body that hands an update on to the flow's receiver.
package com.google.firebase.remoteconfig;

import config.ConfigListener;

public final class RemoteConfigKt$configUpdates$1$registration$1 {
    private RemoteConfigKt$configUpdates$1$registration$1() {
    }

    public static void a(ConfigListener receiver, ConfigUpdate configUpdate) {
        receiver.onUpdate(configUpdate);
    }
}
