// Stand-in for the path_provider plug-in's pigeon messages: the host API that a channel handler
// hands a message to, and its reply (a one-item list of the result).
package io.flutter.plugins.pathprovider;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;

public final class Messages {
    private Messages() {
    }

    public interface PathProviderApi {
        String getTemporaryPath();

        /**
         * Exceptions escape unreplied; pigeon replies with them wrapped.
         */
        static void e(PathProviderApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            reply.reply(Collections.singletonList(api.getTemporaryPath()));
        }
    }
}
