package app.widgets

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cybevel.truewallet.MainActivity

/**
 * The home_widget launch intent: opens MainActivity with the launch action and the given uri,
 * which LaunchActionReceiver then forwards to Dart.
 */
object a_2 {
    const val ACTION_LAUNCH = "es.antonborri.home_widget.action.LAUNCH"

    @JvmStatic
    fun a(context: Context, uri: Uri?): PendingIntent {
        val intent = Intent(context, MainActivity::class.java)
            .setData(uri)
            .setAction(ACTION_LAUNCH)
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
