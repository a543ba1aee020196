/*
 * Opens the encrypted preferences once per instance. It reads the billing country from the
 * separate stats preferences through a weakly held context.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import com.pelririx.android.stats.StatsUtils

import java.lang.ref.WeakReference

/**
 * The billing state in the encrypted preferences file "quick_billing", with a weak reference to
 * the application context.
 */
class LocalPrefs(context: Context) {

    /**
     * Weak, so this instance doesn't hold the context; once it is cleared gpCountry returns empty.
     */
    val contextRef = WeakReference(context.applicationContext)
    val prefs: SharedPreferences

    init {
        // Building the master key or the encrypted file can throw, and then the constructor fails.
        val masterKey = MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
        prefs = EncryptedSharedPreferences.create(context, "quick_billing", masterKey, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
    }

    /**
     * The billing country that [stats.BillingConfigListener] stored with the stats prefs; empty
     * until the billing config came, or without a context.
     */
    fun gpCountry(): String {
        val context = contextRef.get() ?: return ""
        // The elvis turns a platform null into empty, so the result is never null.
        return StatsUtils.prefs(context).prefs.getString("user_billing_country_code", "") ?: ""
    }
}
