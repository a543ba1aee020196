// Stand-in for the home_widget plug-in's widget provider base: hands each update the widget data,
// the home_widget shared preferences that the Dart side writes.
package es.antonborri.home_widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.SharedPreferences

abstract class HomeWidgetProvider : AppWidgetProvider() {
    companion object {
        const val PREFERENCES = "HomeWidgetPreferences"
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        onUpdate(context, appWidgetManager, appWidgetIds, context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE))
    }

    abstract fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
        widgetData: SharedPreferences
    )
}
