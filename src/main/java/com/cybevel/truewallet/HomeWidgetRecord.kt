/*
 * Fills a home-screen wallet widget from values stored in shared preferences. For each widget id,
 * onUpdate builds a RemoteViews tree from the record layout and writes the title, the message and
 * up to three recent records into it. It then attaches click targets that open MainActivity or
 * send a background broadcast, and hands the tree to AppWidgetManager. Nothing is kept between
 * calls: every update rereads the preferences, so the widget shows whatever was last written
 * there.
 */
package com.cybevel.truewallet

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.RemoteViews

import es.antonborri.home_widget.HomeWidgetBackgroundReceiver
import es.antonborri.home_widget.HomeWidgetLaunchIntent
import es.antonborri.home_widget.HomeWidgetProvider

class HomeWidgetRecord : HomeWidgetProvider() {
    companion object {
        private const val BUTTON_CLICK_ACTION = "com.cybevel.truewallet.BUTTON_CLICK_ACTION"
    }


    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
        widgetData: SharedPreferences
    ) {
        // Each id gets freshly built views and its own updateAppWidget call, so an empty array
        // updates nothing.
        for (widgetId in appWidgetIds) {
           val views = RemoteViews(context.packageName, R.layout.record_layout).apply {




                // Taps on the container open MainActivity, while the title, message and buttons
                // set their own targets below for taps on those views.
                val pendingIntent = HomeWidgetLaunchIntent.getActivity(context, MainActivity::class.java)
                setOnClickPendingIntent(R.id.widget_container, pendingIntent)


               //title
               setTextViewText(R.id.widget_title, widgetData.getString("title", null)
                   ?: "Total Balance")
               // The title falls back to Total Balance when none is stored. A tap on it does not
               // open an activity; it sends a broadcast carrying the titleClicked URI to the
               // plugin's background receiver.
               val titleUri = Uri.parse("homeWidgetExample://titleClicked")
               val titlePendingIntent = PendingIntent.getBroadcast(
                   context,
                   0,
                   Intent(context, HomeWidgetBackgroundReceiver::class.java)
                       .setData(titleUri)
                       .setAction("es.antonborri.home_widget.action.BACKGROUND"),
                   PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
               )
               setOnClickPendingIntent(R.id.widget_title, titlePendingIntent)

               //msg
               val msg=widgetData.getString("message", null)
                // Update strings
                setTextViewText(R.id.widget_message,msg ?: "0")

                //record-0
               val record0=widgetData.getString("record_0", null)
               // Only record_0 decides the empty-state view: when it is present the no-record text
               // is hidden, and when it is absent that text is shown and row 0 is hidden. Records
               // 1 and 2 toggle only their own rows, so with record_0 missing and record_1 stored,
               // both the empty-state text and row 1 appear. Missing account or amount values show
               // as NA.
               if(record0!=null){
                   setViewVisibility(R.id.record_layout_0, View.VISIBLE)
                   setTextViewText(R.id.record_0, record0)
                   setTextViewText(R.id.account_0,widgetData.getString("account_0", "NA"))
                   setTextViewText(R.id.amount_0,widgetData.getString("amount_0", "NA"))
                   setViewVisibility(R.id.no_record_found, View.GONE)
                   val recordType=widgetData.getString("recordType_0", "NA")
                   // Expense amounts are red, income amounts green, and anything else is blue,
                   // including the NA default for a missing type; for example, recordType_0 =
                   // "transfer" gives blue.
                   val color=if(recordType=="expense"){
                       Color.parseColor("#FF0000")
                   }else if(recordType=="income"){
                       Color.parseColor("#24C634")
                   }else{
                       Color.parseColor("#4169E1")
                   }
                   setTextColor(R.id.amount_0,color)
               }else{
                   setViewVisibility(R.id.no_record_found, View.VISIBLE)
                   setViewVisibility(R.id.record_layout_0, View.GONE)
               }

                //record-1
                val record1=widgetData.getString("record_1", null)
                // Uses the same fill and color rule as record 0.
                if(record1!=null){
                    setViewVisibility(R.id.record_layout_1, View.VISIBLE)
                    setTextViewText(R.id.record_1, record1)
                    setTextViewText(R.id.account_1,widgetData.getString("account_1", "NA"))
                    setTextViewText(R.id.amount_1,widgetData.getString("amount_1", "NA"))
                    val recordType=widgetData.getString("recordType_1", "NA")
                    val color=if(recordType=="expense"){
                        Color.parseColor("#FF0000")
                    }else if(recordType=="income"){
                        Color.parseColor("#24C634")
                    }else{
                        Color.parseColor("#4169E1")
                    }
                    setTextColor(R.id.amount_1,color)
                }else{
                    setViewVisibility(R.id.record_layout_1, View.GONE)
                }

                //record-2
                val record2=widgetData.getString("record_2", null)
                if(record2!=null){
                    setViewVisibility(R.id.record_layout_2, View.VISIBLE)
                    setTextViewText(R.id.record_2, record2)
                    setTextViewText(R.id.account_2,widgetData.getString("account_2", "NA"))
                    setTextViewText(R.id.amount_2,widgetData.getString("amount_2", "NA"))
                    val recordType=widgetData.getString("recordType_2", "NA")
                    val color=if(recordType=="expense"){
                        Color.parseColor("#FF0000")
                    }else if(recordType=="income"){
                        Color.parseColor("#24C634")
                    }else{
                        Color.parseColor("#4169E1")
                    }
                    setTextColor(R.id.amount_2,color)
                }else{
                    setViewVisibility(R.id.record_layout_2, View.GONE)
                }


               // Each button opens MainActivity with its own deep-link URI. CLEAR_TOP with
               // SINGLE_TOP lets a MainActivity already on top receive the URI instead of a new
               // copy being stacked.
               val incomeIntent= Intent(context, MainActivity::class.java).apply {
                   data = Uri.parse("myapp://AddRecordScreen")
                   flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                           Intent.FLAG_ACTIVITY_CLEAR_TOP or
                           Intent.FLAG_ACTIVITY_SINGLE_TOP
               }
                // The three button intents share request code 0 but stay separate pending intents,
                // because their data URIs differ and intent matching compares data.
                // FLAG_UPDATE_CURRENT replaces the contents of a matching pending intent on each
                // update.
                val incomePendingIntent = PendingIntent.getActivity(
                    context, 0, incomeIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                setOnClickPendingIntent(R.id.income_button, incomePendingIntent)

               val expenseIntent= Intent(context, MainActivity::class.java).apply {
                   data = Uri.parse("myapp://expense")
                   flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                           Intent.FLAG_ACTIVITY_CLEAR_TOP or
                           Intent.FLAG_ACTIVITY_SINGLE_TOP
               }
                val expensePendingIntent = PendingIntent.getActivity(
                    context, 0, expenseIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                setOnClickPendingIntent(R.id.expense_button, expensePendingIntent)
               val transferIntent= Intent(context, MainActivity::class.java).apply {
                   data = Uri.parse("myapp://transfer")
                   flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                           Intent.FLAG_ACTIVITY_CLEAR_TOP or
                           Intent.FLAG_ACTIVITY_SINGLE_TOP
               }
                val transferPendingIntent = PendingIntent.getActivity(
                    context, 0, transferIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                setOnClickPendingIntent(R.id.transfer_button, transferPendingIntent)

                //message pending
                val messagePendingIntent=HomeWidgetLaunchIntent.getActivity(context, MainActivity::class.java, Uri.parse("homeWidgetExample://message?message="+msg))
                // A tap on the message opens the app with the message text in the URI query. When
                // no message is stored, the view shows 0 while the URI carries the word null,
                // because concatenating a null String yields "null".
                setOnClickPendingIntent(R.id.widget_message, messagePendingIntent)

           }
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(widgetId,  views)
        }
    }

}
