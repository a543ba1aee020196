// Stand-in for Flutter's io.flutter.plugin.common.BasicMessageChannel: its handler and reply types,
// and send; messages and replies pass as Java objects (as the standard codec decodes them), so no
// codec is taken.
package io.flutter.plugin.common;

/**
 * Unlike Flutter's channel, this has no setMessageHandler, so it can only send.
 */
public final class BasicMessageChannel<T> {
    public interface Reply<T> {
        void reply(T reply);
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public BasicMessageChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public void send(T message, Reply<T> callback) {
        messenger.send(name, message, callback == null ? null : reply -> callback.reply((T) reply));
    }
}
