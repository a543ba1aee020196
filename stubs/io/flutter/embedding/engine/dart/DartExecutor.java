// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor: no Dart VM, just the
// in-memory wire between the platform side (getBinaryMessenger()) and the Dart side
// (getDartMessenger(), played by the example and tests). Every message and reply is copied as
// Dart's standard codec would decode it: whole numbers as Integer (Long when they need 64 bits),
// other numbers as Double, lists as ArrayList, maps as HashMap; other types are refused.
// Delivery is direct, on the sender's thread.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.BinaryMessenger.BinaryMessageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor {
    private final Map<String, BinaryMessageHandler> platformHandlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();
    private final BinaryMessenger platform = new Side(dartHandlers, platformHandlers);
    private final BinaryMessenger dart = new Side(platformHandlers, dartHandlers);

    public BinaryMessenger getBinaryMessenger() {
        return platform;
    }

    /** The Dart end of the wire: what it sends reaches the platform handlers, and back. */
    public BinaryMessenger getDartMessenger() {
        return dart;
    }

    private static final class Side implements BinaryMessenger {
        private final Map<String, BinaryMessageHandler> peers;
        private final Map<String, BinaryMessageHandler> own;

        Side(Map<String, BinaryMessageHandler> peers, Map<String, BinaryMessageHandler> own) {
            this.peers = peers;
            this.own = own;
        }

        @Override
        public void send(String channel, Object message, BinaryReply callback) {
            BinaryMessageHandler handler = peers.get(channel);
            Object decoded = decode(message);
            if (handler == null) {
                if (callback != null) {
                    callback.reply(null);
                }
                return;
            }
            // Flutter's reply object throws IllegalStateException when a second reply is sent;
            // here every reply is decoded and passed on to the callback.
            handler.onMessage(decoded, reply -> {
                Object answer = decode(reply);
                if (callback != null) {
                    callback.reply(answer);
                }
            });
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) {
                own.remove(channel);
            } else {
                own.put(channel, handler);
            }
        }
    }

    static Object decode(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String || value instanceof Integer
                || value instanceof Double || value instanceof byte[] || value instanceof int[]
                || value instanceof long[] || value instanceof float[] || value instanceof double[]) {
            return value;
        }
        if (value instanceof Long || value instanceof Short || value instanceof Byte) {
            long l = ((Number) value).longValue();
            return l == (int) l ? (Object) (int) l : (Object) l;
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(decode(item));
            }
            return list;
        }
        if (value instanceof Map) {
            Map<Object, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put(decode(e.getKey()), decode(e.getValue()));
            }
            return map;
        }
        throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
    }
}
