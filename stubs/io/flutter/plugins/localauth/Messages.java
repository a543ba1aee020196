// Stand-in for the local_auth plug-in's pigeon messages: the host API that a channel handler hands
// a message to, and its reply (a one-item list of the result).
package io.flutter.plugins.localauth;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;

public final class Messages {
    private Messages() {
    }

    public interface LocalAuthApi {
        Boolean isDeviceSupported();

        Boolean deviceCanSupportBiometrics();

        /**
         * Exceptions escape unreplied, here and in e; pigeon's handlers reply with them wrapped.
         */
        static void d(LocalAuthApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            reply.reply(Collections.singletonList(api.isDeviceSupported()));
        }

        static void e(LocalAuthApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            reply.reply(Collections.singletonList(api.deviceCanSupportBiometrics()));
        }
    }
}
