// Stand-in for the shared_preferences plug-in's pigeon API SharedPreferencesAsyncApi (a Kotlin
// interface there): its companion's bodies hand a message (the argument list) to the API and reply
// with a one-item list of the result; h makes the message codec, which this stand-in's channels
// don't need (they pass objects as they are), so a plain object stands for it.
package io.flutter.plugins.sharedpreferences;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;

public interface SharedPreferencesAsyncApi {
    String getString(String key);

    void setString(String key, String value);

    final class Companion {
        private Companion() {
        }

        /**
         * In f and k an exception escapes with no reply; pigeon's handlers catch it and reply with
         * it wrapped.
         */
        public static void f(SharedPreferencesAsyncApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            reply.reply(Collections.singletonList(api.getString((String) ((List<?>) message).get(0))));
        }

        public static void k(SharedPreferencesAsyncApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            List<?> args = (List<?>) message;
            api.setString((String) args.get(0), (String) args.get(1));
            reply.reply(Collections.singletonList(null));
        }

        public static Object h() {
            return new Object();
        }
    }
}
