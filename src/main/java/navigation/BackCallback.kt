/*
 * Declares a single-method callback that receives the platform's back-invoked dispatcher.
 */
package navigation

import android.window.OnBackInvokedDispatcher

/** Takes the platform dispatcher that back gestures are invoked on. */
fun interface BackCallback {
    fun setOnBackInvokedDispatcher(dispatcher: OnBackInvokedDispatcher)
}
