/*
 * Forwards home-widget launch broadcasts to a Flutter event stream. When an intent carrying the
 * widget launch action arrives and a sink is present, it sends the intent's data URI as a string,
 * or Boolean.TRUE when the intent has no URI. All other intents are ignored.
 */
package app.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import es.antonborri.home_widget.HomeWidgetLaunchIntent;

import io.flutter.plugin.common.EventChannel;

public final class LaunchActionReceiver extends BroadcastReceiver {
    public final EventChannel.EventSink sink;

    public LaunchActionReceiver(EventChannel.EventSink eventSink) {
        this.sink = eventSink;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        EventChannel.EventSink eventSink;
        Object obj;
        Uri data;
        String action = intent != null ? intent.getAction() : null;
        // When the sink is null, the event is dropped without any error.
        if (action != null && action.equals(HomeWidgetLaunchIntent.HOME_WIDGET_LAUNCH_ACTION) && (eventSink = this.sink) != null) {
            if (intent == null || (data = intent.getData()) == null || (obj = data.toString()) == null) {
                obj = Boolean.TRUE;
            }
            eventSink.success(obj);
        }
    }
}
