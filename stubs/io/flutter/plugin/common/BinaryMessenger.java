// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger (the engine is a host no registry
// serves). Messages are Java objects as Dart's standard codec decodes them, not byte buffers.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Receives the other side's answer to one message; null means no handler or no answer. */
    interface BinaryReply {
        void reply(Object reply);
    }

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
