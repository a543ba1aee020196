// Stand-in for the url_launcher plug-in's pigeon messages: the host API that a channel handler
// hands a message (the argument list) to, and its reply (a one-item list of the result).
package io.flutter.plugins.urllauncher;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;

public final class Messages {
    private Messages() {
    }

    public interface UrlLauncherApi {
        Boolean canLaunchUrl(String url);

        Boolean launchUrl(String url);

        /**
         * Exceptions escape unreplied, here and in e; pigeon's handlers reply with them wrapped.
         */
        static void d(UrlLauncherApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            reply.reply(Collections.singletonList(api.canLaunchUrl((String) ((List<?>) message).get(0))));
        }

        static void e(UrlLauncherApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            reply.reply(Collections.singletonList(api.launchUrl((String) ((List<?>) message).get(0))));
        }
    }
}
