/*
 * Shows each new text in a HelpMessageDialog's message view. Any pending reset is cancelled first,
 * so rapid updates restart the two-second delay before resetRunnable runs.
 */
package app.config

import androidx.lifecycle.Observer
import androidx.work.impl.WorkDatabase
import java.util.concurrent.atomic.AtomicBoolean

class DelayedTextUpdater : Observer<Any?> {
    @JvmField
    val target: Any

    public constructor(workDatabase: WorkDatabase) {
        target = workDatabase
    }

    public constructor(triggered: Boolean) {
        target = AtomicBoolean(triggered)
    }

    public constructor(dialog: HelpMessageDialog) {
        target = dialog
    }

    /**
     * Only the HelpMessageDialog constructor fits this cast; the other two targets make it throw.
     */
    override fun onChanged(value: Any?) {
        val text = value as CharSequence?

        val dialog = target as HelpMessageDialog

        val handler = dialog.handler
        val resetRunnable = dialog.resetRunnable

        handler.removeCallbacks(resetRunnable)

        dialog.messageView?.text = text

        handler.postDelayed(resetRunnable, 2000)
    }
}
