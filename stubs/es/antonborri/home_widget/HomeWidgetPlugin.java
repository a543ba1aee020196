// Stand-in for the home_widget Flutter plug-in's Android class: only its "home_widget/updates"
// event channel. While Dart listens, each new intent of the activity goes to the app's
// LaunchActionReceiver, which forwards home_widget launches to Dart.
package es.antonborri.home_widget;

import android.content.Context;
import android.content.Intent;

import app.widgets.LaunchActionReceiver;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.PluginRegistry;

public final class HomeWidgetPlugin implements FlutterPlugin, EventChannel.StreamHandler,
        PluginRegistry.NewIntentListener {
    private Context context;
    private EventChannel eventChannel;
    private LaunchActionReceiver receiver;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        eventChannel = new EventChannel(binding.getBinaryMessenger(), "home_widget/updates");
        eventChannel.setStreamHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        eventChannel.setStreamHandler(null);
        receiver = null;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        receiver = new LaunchActionReceiver(events);
    }

    @Override
    public void onCancel(Object arguments) {
        receiver = null;
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        if (receiver != null) {
            receiver.onReceive(context, intent);
        }
        // The plug-in answers whether a receiver took the intent; this always answers false, so
        // the intent counts as unhandled even when it was forwarded.
        return false;
    }
}
