// Stand-in for the connectivity_plus plug-in's connectivity receiver (a shortened name): the
// connectivity it reads (a) and the event sink that the connection types go to (b) while Dart
// listens.
package Z1;

import io.flutter.plugin.common.EventChannel;

public class b_2 {
    public final a_2 a;
    public EventChannel.EventSink b;

    public b_2(a_2 connectivity) {
        a = connectivity;
    }
}
