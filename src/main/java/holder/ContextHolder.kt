/*
 * Keeps only the application context, so a holder made from an activity doesn't retain that
 * activity.
 */
package holder

import android.content.Context

/**
 * Holds the application context for the billing poll scheduling.
 */
class ContextHolder(context: Context) {
    val context: Context = context.applicationContext
}
