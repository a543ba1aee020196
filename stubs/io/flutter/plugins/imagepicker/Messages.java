// Stand-in for the image_picker plug-in's pigeon messages: the host API that a channel handler
// hands a message to, and its reply (a one-item list of the result).
package io.flutter.plugins.imagepicker;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;

public final class Messages {
    private Messages() {
    }

    public interface ImagePickerApi {
        /** The paths picked before the activity was lost, or null. */
        List<String> retrieveLostResults();

        /**
         * Exceptions escape unreplied; pigeon's handler replies with them wrapped.
         */
        static void d(ImagePickerApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            reply.reply(Collections.singletonList(api.retrieveLostResults()));
        }
    }
}
