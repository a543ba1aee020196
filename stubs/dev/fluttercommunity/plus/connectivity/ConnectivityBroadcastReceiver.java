// Stand-in for the connectivity_plus plug-in's connectivity receiver: the connectivity it reads
// and the event sink that the connection types go to while Dart listens.
package dev.fluttercommunity.plus.connectivity;

import io.flutter.plugin.common.EventChannel;

/**
 * Unlike the plug-in's class, this is neither a BroadcastReceiver nor a StreamHandler.
 */
public class ConnectivityBroadcastReceiver {
    public final Connectivity connectivity;
    public EventChannel.EventSink events;

    public ConnectivityBroadcastReceiver(Connectivity connectivity) {
        this.connectivity = connectivity;
    }
}
