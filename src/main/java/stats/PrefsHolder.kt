/*
 * Reads BillingManager.localPrefs afresh on every access and keeps no copy of its own.
 */
package stats

import app.billing.BillingManager
import prefs.LocalPrefs

/**
 * The billing prefs, as BillingManager holds them.
 */
object PrefsHolder {
    val localPrefs: LocalPrefs
        get() = BillingManager.localPrefs
}
