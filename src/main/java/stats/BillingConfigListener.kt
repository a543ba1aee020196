/*
 * Called with the billing config result, it always logs the response code first, and only a
 * response code of 0 that comes with a country leads to a write in the stats prefs.
 */
package stats

import com.android.billingclient.api.BillingResult
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.logging.logd

/**
 * The billing config listener: stores the billing country as "user_billing_country_code" in the
 * stats prefs, where purchase events read it. An error only logs its response code.
 */
class BillingConfigListener : (BillingResult, String?) -> Unit {
    override fun invoke(billingResult: BillingResult, countryCode: String?) {
        logd { "billing config response code: ${billingResult.responseCode}" }
        // If contextRef gives no context, nothing can be stored, so the call ends after the log.
        val context = PrefsHolder.localPrefs.contextRef.get() ?: return
        if (billingResult.responseCode == 0 && countryCode != null) {
            StatsUtils.prefs(context).prefs.edit().putString("user_billing_country_code", countryCode).apply()
        }
    }
}
