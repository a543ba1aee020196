// Stand-in for the shared_preferences plug-in's pigeon messages (the legacy API): the host API
// that a channel handler hands a message (the argument list) to, and its reply (a one-item list of
// the result).
package io.flutter.plugins.sharedpreferences;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Messages {
    private Messages() {
    }

    public interface SharedPreferencesApi {
        Boolean remove(String key);

        Boolean setString(String key, String value);

        Map<String, Object> getAll(String prefix);

        /**
         * In b, g and i an exception escapes with no reply; pigeon's handlers catch it and reply
         * with it wrapped.
         */
        static void b(SharedPreferencesApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            reply.reply(Collections.singletonList(api.remove((String) ((List<?>) message).get(0))));
        }

        static void g(SharedPreferencesApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            List<?> args = (List<?>) message;
            reply.reply(Collections.singletonList(api.setString((String) args.get(0), (String) args.get(1))));
        }

        static void i(SharedPreferencesApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            reply.reply(Collections.singletonList(api.getAll((String) ((List<?>) message).get(0))));
        }
    }
}
