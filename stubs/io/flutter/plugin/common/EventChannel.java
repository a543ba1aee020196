// Stand-in for Flutter's io.flutter.plugin.common.EventChannel. The platform side answers the
// "listen" and "cancel" method calls and sends each event as a success envelope [event].
// receiveBroadcastStream and cancelBroadcastStream play the Dart side for the example and tests.
package io.flutter.plugin.common;

import java.util.Collections;
import java.util.List;

public final class EventChannel {
    /**
     * Flutter's sink also has error and endOfStream; this one can only send events.
     */
    public interface EventSink {
        void success(Object event);
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    private final BinaryMessenger messenger;
    private final String name;
    private EventSink activeSink;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        new MethodChannel(messenger, name).setMethodCallHandler((call, result) -> {
            if ("listen".equals(call.method)) {
                if (activeSink != null) {
                    activeSink = null;
                    handler.onCancel(null);
                }
                activeSink = new Sink();
                // If onListen throws, Flutter clears the active sink before replying with an
                // error; here activeSink stays set, so that sink still sends events and a later
                // cancel is accepted.
                handler.onListen(call.arguments, activeSink);
                result.success(null);
            } else if ("cancel".equals(call.method)) {
                if (activeSink == null) {
                    result.error("error", "No active stream to cancel", null);
                    return;
                }
                activeSink = null;
                handler.onCancel(call.arguments);
                result.success(null);
            } else {
                result.notImplemented();
            }
        });
    }

    /** Dart side: delivers this channel's events to sink and asks the platform to start the stream. */
    public void receiveBroadcastStream(Object arguments, EventSink sink) {
        messenger.setMessageHandler(name, (message, reply) -> {
            sink.success(((List<?>) message).get(0));
            reply.reply(null);
        });
        new MethodChannel(messenger, name).invokeMethod("listen", arguments, null);
    }

    /** Dart side: stops listening. */
    public void cancelBroadcastStream(Object arguments) {
        messenger.setMessageHandler(name, null);
        new MethodChannel(messenger, name).invokeMethod("cancel", arguments, null);
    }

    private final class Sink implements EventSink {
        @Override
        public void success(Object event) {
            // A sink that was cancelled or replaced by a newer listen sends nothing.
            if (activeSink == this) {
                messenger.send(name, Collections.singletonList(event), null);
            }
        }
    }
}
