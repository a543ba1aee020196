// Stand-in for the home_widget plug-in's launch intent: opens the given activity with the launch
// action and the given uri, which LaunchActionReceiver then forwards to Dart.
package es.antonborri.home_widget

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

object HomeWidgetLaunchIntent {
    const val HOME_WIDGET_LAUNCH_ACTION = "es.antonborri.home_widget.action.LAUNCH"

    fun <T : Activity> getActivity(context: Context, activityClass: Class<T>, uri: Uri? = null): PendingIntent {
        val intent = Intent(context, activityClass)
            .setData(uri)
            .setAction(HOME_WIDGET_LAUNCH_ACTION)
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
