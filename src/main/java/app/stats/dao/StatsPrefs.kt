/*
 * Keeps identifiers and settings for the stats code in an encrypted preferences file named
 * "quick_stats", with keys encrypted by AES-256-SIV and values by AES-256-GCM under a master key.
 * Each getter reads the stored value first. getAcid and getApid fall back to the app manifest
 * meta-data, write the result back, and throw InitException if it is still blank. getOrCreateClid
 * makes a random id once and returns the same one afterwards. putValue writes typed values under
 * keys with dashes turned into underscores.
 */
package app.stats.dao

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import com.pelririx.android.stats.exceptions.InitException
import com.pelririx.android.stats.logging.loge

import java.lang.ref.WeakReference
import java.util.UUID

class StatsPrefs(context: Context) {

    /**
     * Only the application context is held, and weakly; if it has been collected, the manifest
     * fallback in getAcid and getApid is skipped and they throw unless a value is already stored.
     */
    private val contextRef = WeakReference(context.applicationContext)
    val prefs: SharedPreferences

    init {
        val masterKey = MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
        prefs = EncryptedSharedPreferences.create(context, "quick_stats", masterKey, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
    }

    fun getCgid(): String {
        // Returns an empty string when no "cgid" is stored; in this class only putValue with that
        // key can write it.
        return prefs.getString("cgid", "") ?: ""
    }

    fun getAcid(): String {
        // Null means nothing is stored, so the manifest lookup runs; a stored empty string skips
        // the lookup and goes straight to the blank check.
        var acid = prefs.getString("acid", null)
        if (acid == null) {
            try {
                val context = contextRef.get()
                if (context != null) {
                    val info = context.packageManager?.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    if (info != null) {
                        acid = info.metaData.getString("com.pelririx.android.acid")
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // A lookup failure is logged and leaves acid null, so the blank check below
                // throws.
                loge(e) { e.message ?: "" }
            } catch (e: NullPointerException) {
                loge(e) { e.message ?: "" }
            }
            // The lookup result is written back, even when null, so later calls read prefs before
            // trying the manifest.
            prefs.edit().putString("acid", acid).apply()
        }
        if (acid == null || acid.isBlank()) {
            throw InitException("Please add acid to manifest or call setAcid()")
        }
        return acid
    }

    fun putValue(value: Any?, key: String) {
        // For example "user-id" is stored as "user_id", so anything reading it back must use the
        // converted key.
        val preparedKey = key.replace("-", "_")
        // Values of any other type, and null, are dropped without writing anything.
        when (value) {
            is Boolean -> prefs.edit().putBoolean(preparedKey, value).apply()
            is Int -> prefs.edit().putInt(preparedKey, value).apply()
            is Long -> prefs.edit().putLong(preparedKey, value).apply()
            is String -> prefs.edit().putString(preparedKey, value).apply()
            else -> {
            }
        }
    }

    fun getOrCreateClid(): String {
        var clid: String? = prefs.getString("clid", null)
        // Once stored, the same id is returned on every later call for as long as the prefs file
        // keeps it.
        if (clid != null) return clid
        // The result is "b1-" followed by a 36-character random UUID string.
        clid = "b1-${UUID.randomUUID()}"
        prefs.edit().putString("clid", clid).apply()
        return clid
    }

    fun getApid(): String {
        var apid = prefs.getString("apid", null)
        if (apid == null) {
            try {
                val context = contextRef.get()
                if (context != null) {
                    val info = context.packageManager?.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    if (info != null) {
                        apid = info.metaData.getString("com.pelririx.android.apid")
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                loge(e) { e.message ?: "" }
            } catch (e: NullPointerException) {
                loge(e) { e.message ?: "" }
            }
            // The manifest lookup and write-back work the same way as in getAcid.
            prefs.edit().putString("apid", apid).apply()
        }
        if (apid == null || apid.isBlank()) {
            throw InitException("Please add apid to manifest or call setApid()")
        }
        return apid
    }
}
