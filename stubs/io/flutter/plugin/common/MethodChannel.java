// Stand-in for Flutter's io.flutter.plugin.common.MethodChannel. Envelopes are lists: a call is
// [method, arguments], a success reply [result], an error reply [code, message, details];
// no reply (null) means not implemented. Used from the platform side and, by the example and
// tests, from the Dart side (DartExecutor.getDartMessenger()).
package io.flutter.plugin.common;

import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        // Flutter also offers invokeMethod(method, arguments) with no callback; here null must be
        // passed for it.
        messenger.send(name, Arrays.asList(method, arguments), callback == null ? null : reply -> {
            if (reply == null) {
                callback.notImplemented();
                return;
            }
            List<?> envelope = (List<?>) reply;
            if (envelope.size() == 1) {
                callback.success(envelope.get(0));
            } else {
                callback.error((String) envelope.get(0), (String) envelope.get(1), envelope.get(2));
            }
        });
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            List<?> envelope = (List<?>) message;
            MethodCall call = new MethodCall((String) envelope.get(0), envelope.get(1));
            try {
                handler.onMethodCall(call, new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(Collections.singletonList(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(Arrays.asList(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                // As the engine does: a handler's exception becomes an error reply.
                Log.e("MethodChannel#" + name, "Failed to handle method call", e);
                // Flutter's error reply here also carries the exception's stack trace; this one
                // holds only the code, the message and null details.
                reply.reply(Arrays.asList("error", e.getMessage(), null));
            }
        });
    }
}
