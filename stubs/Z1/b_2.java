// Stand-in for the connectivity_plus plug-in's connectivity receiver (a shortened name): the
// connectivity it reads (a) and the event sink that the connection types go to (b) while Dart
// listens.
package Z1;

import io.flutter.plugin.common.EventChannel;

public class b_2 implements EventChannel.StreamHandler {
    public final a_2 a;
    public EventChannel.EventSink b;

    public b_2(a_2 connectivity) {
        a = connectivity;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        b = events;
    }

    @Override
    public void onCancel(Object arguments) {
        b = null;
    }
}
