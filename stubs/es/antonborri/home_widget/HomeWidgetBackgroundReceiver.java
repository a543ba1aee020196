// Stand-in for the home_widget Flutter plug-in's HomeWidgetBackgroundReceiver. The plug-in hands
// the click's data URI to a Dart background callback; with no Dart VM here, the receiver only logs it.
package es.antonborri.home_widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class HomeWidgetBackgroundReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("HomeWidgetBackground", "Background click: " + intent.getData());
    }
}
