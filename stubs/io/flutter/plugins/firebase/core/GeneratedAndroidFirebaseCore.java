// Stand-in for the firebase_core plug-in's pigeon messages: the host APIs that a channel handler
// hands a message (the argument list) to, and their reply (a one-item list of the result).
package io.flutter.plugins.firebase.core;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;

public final class GeneratedAndroidFirebaseCore {
    private GeneratedAndroidFirebaseCore() {
    }

    public interface FirebaseCoreHostApi {
        /** The initialized apps, one map of options each. */
        List<Object> initializeCore();

        /**
         * Exceptions escape with no reply; pigeon's handler replies with them wrapped as an error.
         */
        static void a(FirebaseCoreHostApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            reply.reply(Collections.singletonList(api.initializeCore()));
        }
    }

    public interface FirebaseAppHostApi {
        void setAutomaticDataCollectionEnabled(String appName, Boolean enabled);

        static void e(FirebaseAppHostApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            List<?> args = (List<?>) message;
            api.setAutomaticDataCollectionEnabled((String) args.get(0), (Boolean) args.get(1));
            reply.reply(Collections.singletonList(null));
        }
    }
}
