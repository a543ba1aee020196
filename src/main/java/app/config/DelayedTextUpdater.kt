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

    override fun onChanged(value: Any?) {
        val text = value as CharSequence?

        val handler = target as HelpMessageDialog

        val updater = handler.handler
        val worker = handler.resetRunnable

        // Each new text cancels the pending reset, so it runs 2000 ms after the last change.
        updater.removeCallbacks(worker)

        // The reset is still rescheduled when messageView is null.
        handler.messageView?.text = text

        updater.postDelayed(worker, 2000)
    }
}
