/*
 * Four unrelated callback roles share this one class, and each method reads the single target
 * field as a different type. As an HTTP callback it parses a config reply and writes its
 * parameters to preferences. As a LiveData observer it reports a failed authentication attempt. As
 * a disposer it removes a registry entry, and as an insets listener it moves an inset view below
 * the top system bar behind a guard view. A target of the wrong type makes the cast in that method
 * throw. Both HTTP outcomes clear HttpRequestState.isConfigDispatching when they finish.
 */
package app.config

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cybevel.truewallet.R
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.FirebaseStatBroadcast
import com.pelririx.android.stats.logging.logd
import com.pelririx.android.stats.logging.loge
import entries.RegistryEntry
import http.HttpResponse
import util.HttpRequestState
import registry.Disposable
import registry.Registry
import stats.upload.JsonConverter
import stats.upload.ResponseCallback
import ui.WindowDecorDelegate
import java.io.IOException
import java.lang.reflect.Method
import org.json.JSONException
import org.json.JSONObject

class ConfigResponseHandler : Observer<Any?>, Disposable, ResponseCallback, OnApplyWindowInsetsListener {
    @JvmField
    var target: Any? = null

    constructor(target: Any?) {
        this.target = target
    }

    /**
     * Leaves target null, so any role that casts target throws until it is set; onFailure, and
     * onSuccess with a null or rejected response, do not cast it.
     */
    constructor()

    /**
     * A null response skips parsing but still clears the dispatching flag and records the
     * first-config event below.
     */
    override fun onSuccess(response: HttpResponse?) {
        if (response != null) {
            val responseString = HttpRequestState.responseString(response.body)
            // An empty body, or one that is not JSON (an error page), becomes an empty JSONObject,
            // which then falls into the "missing retVal" branch when the status is accepted.
            val json = if (responseString!!.isEmpty()) {
                JSONObject()
            } else {
                try { JSONObject(responseString) } catch (e: JSONException) { JSONObject() }
            }
            logd { "CONFIG RESPONSE: $json" }
            // Status codes 200 through 300 inclusive are accepted. For example, 204 goes on to
            // parsing, while 301 or 404 only send the bad-response events.
            if (response.statusCode < 200 || response.statusCode >= 301) {
                StatsUtils.sendConfigBadResponseFirebaseEvents(response
                )
            } else {
                // The cast runs before the JSON shape is checked, so a target that is not a
                // Context throws even when the reply is malformed.
                val context = target as Context
                // The expected shape is command.config.ret; if any level is absent, the reply is
                // logged and reported as a parsing failure.
                if (json.has("command") && json.getJSONObject(("command")).has("config") && json.getJSONObject("command")
                        .getJSONObject("config").has("ret")
                ) {
                    val configObject = json.getJSONObject("command").getJSONObject("config")
                    val ret = configObject.getInt("ret")
                    // A non-zero ret counts as failure. The code is saved under
                    // last_ret_value_config and sent with the parsing-failure event, and no
                    // config-params are applied.
                    if (ret != 0) {
                        loge { configObject.toString() }
                        StatsUtils.prefs(context).putValue(ret, "last_ret_value_config")
                        PelririxStats.sendFirebaseEvent(FirebaseStatBroadcast.EVENT_FAILED_PARSING,
                                Bundle().apply {
                                    putInt("code", configObject.getInt("ret"))
                                    putString("type", "config")
                                }
                        )
                    } else {
                        if (configObject.has("config-params")) {
                            val configParamsObjects = configObject.getJSONObject(("config-params"))
                            // JsonConverter.toMap turns config-params into key/value pairs, and
                            // each pair is written to preferences in turn.
                            val map = JsonConverter.toMap(configParamsObjects)
                            for (entry in map) {
                                // cgid is written as a string through the underlying preferences
                                // editor. A ret key here overwrites the same last_ret_value_config
                                // slot used for error codes, and any other key is stored under its
                                // own name through putValue.
                                val key = entry.key
                                val value = entry.value
                                logd { "config param key: $key == $value" }
                                when {
                                    "cgid" == key -> StatsUtils.prefs(context).prefs.edit().putString("cgid", value.toString()).apply()
                                    "ret" == key -> StatsUtils.prefs(context).putValue(value, "last_ret_value_config")
                                    else -> StatsUtils.prefs(context).putValue(value, key)
                                }
                            }
                        } else
                        {
                            // A reply with ret 0 but no config-params leaves preferences
                            // unchanged.
                            logd { "INVALID CONFIG RESPONSE - missing stats object" }
                        }
                    }
                } else {
                    loge { "INVALID CONFIG RESPONSE - missing retVal" }
                    PelririxStats.sendFirebaseEvent(FirebaseStatBroadcast.EVENT_FAILED_PARSING,
                            Bundle().apply {
                                putString("message", "not a valid config response")
                                putString("type", "config")
                            })
                }
            }
        }
        // This runs after the accepted, rejected and null cases alike, so the flag is cleared once
        // a reply has been handled.
        HttpRequestState.isConfigDispatching = false
        // The first-config event fires even for a rejected or null response. commit() stores the
        // flag synchronously before the event is sent, so a later reply sees it set and sends
        // nothing.
        if (!StatsUtils.localPrefs.prefs.getBoolean(FirebaseStatBroadcast.EVENT_FIRST_CONFIG_RECEIVED, false)) {
            StatsUtils.localPrefs.prefs.edit().putBoolean(FirebaseStatBroadcast.EVENT_FIRST_CONFIG_RECEIVED, true).commit()
            PelririxStats.sendFirebaseEvent(FirebaseStatBroadcast.EVENT_FIRST_CONFIG_RECEIVED)
        }
    }

    /**
     * A null exception skips logging and the failure events but still clears the dispatching flag,
     * as onSuccess does.
     */
    override fun onFailure(e: IOException?) {
        if (e != null) {
            Log.e(PelririxStats.TAG, "Failed with ${e.message}")
            StatsUtils.sendConfigFailureFirebaseEvents(e)
            loge(e) { "CONFIG - FAILURE: ${e.message}" }
        }
        HttpRequestState.isConfigDispatching = false
    }

    override fun onChanged(value: Any?) {
        // Only true does anything; a value that is not a Boolean makes the cast throw.
        if (value as Boolean) {
            val fragment = target as AuthFragment
            if (fragment.shouldShowErrorText()) {
                fragment.showErrorText(fragment.getString(R.string.fingerprint_not_recognized))
            }
            val viewModel = fragment.viewModel
            // The failure is posted to the client only while the view model awaits a result, on
            // its executor or else on a new AuthViewModel.DefaultExecutor.
            if (!viewModel.awaitingResult) {
                Log.w("BiometricFragment", "Failure not sent to client. Client is not awaiting a result.")
            } else {
                (viewModel.executor ?: AuthViewModel.DefaultExecutor()).execute(FailureTask(fragment))
            }
            val currentViewModel = fragment.viewModel
            // failureLiveData is created on first use, so the reset to false below always has a
            // target.
            if (currentViewModel.failureLiveData == null) {
                currentViewModel.failureLiveData = MutableLiveData()
            }
            AuthViewModel.updateValue(currentViewModel.failureLiveData, false)
        }
    }

    /**
     * Registry.entries is changed only while Registry.lock is held; Registry.refresh runs after
     * the lock is released.
     */
    override fun dispose() {
        val entry = target as RegistryEntry
        synchronized(Registry.lock) {
            Registry.entries.remove(entry)
        }
        Registry.refresh()
    }

    /**
     * The inset view gets the system-window insets as margins. Outside overlay mode, once a guard
     * exists, the top inset passed on is cut to 0 because the margin already covers it.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        var result = insets
        val originalTop = insets.systemWindowInsetTop
        val delegate = target as WindowDecorDelegate
        var newTop = insets.systemWindowInsetTop
        val insetView = delegate.insetView
        var showGuard: Boolean
        // Without an inset view that has margin params, no guard is shown and the insets pass
        // through with their top unchanged.
        if (insetView != null && insetView.layoutParams is ViewGroup.MarginLayoutParams) {
            val layoutParams = delegate.insetView.layoutParams as ViewGroup.MarginLayoutParams
            var changed: Boolean
            if (delegate.insetView.isShown) {
                // Both rects are created together on first use and reused on later calls.
                if (delegate.insetRect == null) {
                    delegate.insetRect = Rect()
                    delegate.localInsetRect = Rect()
                }
                val insetRect = delegate.insetRect
                val localInsetRect = delegate.localInsetRect
                // Rect.set takes left, top, right, bottom, so insetRect.top holds the top inset.
                insetRect.set(insets.systemWindowInsetLeft, insets.systemWindowInsetTop,
                        insets.systemWindowInsetRight, insets.systemWindowInsetBottom)
                val decorView = delegate.decorView
                // computeFitSystemWindows is a reflective handle; when it is null, insetRect keeps
                // the raw window insets, and a call that throws is only logged.
                val computeMethod: Method? = WindowDecorDelegate.computeFitSystemWindows
                if (computeMethod != null) {
                    try {
                        computeMethod.invoke(decorView, insetRect, localInsetRect)
                    } catch (e: Exception) {
                        Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e)
                    }
                }
                val top = insetRect.top
                val left = insetRect.left
                val right = insetRect.right
                val rootInsets = ViewCompat.getRootWindowInsets(delegate.decorView)
                // With no root insets attached, both side margins of the guard fall back to 0.
                val rootLeft = rootInsets?.systemWindowInsetLeft ?: 0
                val rootRight = rootInsets?.systemWindowInsetRight ?: 0
                // changed is true only when a margin moved, so the inset view's params are
                // reassigned below only then.
                if (layoutParams.topMargin == top && layoutParams.leftMargin == left
                        && layoutParams.rightMargin == right) {
                    changed = false
                } else {
                    layoutParams.topMargin = top
                    layoutParams.leftMargin = left
                    layoutParams.rightMargin = right
                    changed = true
                }
                val context = delegate.context
                // A guard view fills the area behind the top inset
                if (top > 0 && delegate.topGuardView == null) {
                    // The new guard starts GONE so the color step below runs for it. Its height is
                    // the new top margin, it spans between the root side insets, and index -1
                    // appends it as the last child of decorView.
                    val newGuard = View(context)
                    delegate.topGuardView = newGuard
                    newGuard.visibility = View.GONE
                    val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, layoutParams.topMargin, Gravity.TOP or Gravity.LEFT)
                    params.leftMargin = rootLeft
                    params.rightMargin = rootRight
                    delegate.decorView.addView(delegate.topGuardView, -1, params)
                } else {
                    val existingGuard = delegate.topGuardView
                    if (existingGuard != null) {
                        val guardParams = existingGuard.layoutParams as ViewGroup.MarginLayoutParams
                        val topMargin = layoutParams.topMargin
                        // Params are reassigned only on a real difference. With a top of 0, an
                        // existing guard shrinks to height 0 but is still shown.
                        if (guardParams.height != topMargin || guardParams.leftMargin != rootLeft || guardParams.rightMargin != rootRight) {
                            guardParams.height = topMargin
                            guardParams.leftMargin = rootLeft
                            guardParams.rightMargin = rootRight
                            delegate.topGuardView.layoutParams = guardParams
                        }
                    }
                }
                val guardView = delegate.topGuardView
                showGuard = guardView != null
                // The color is picked only while the guard is not yet visible: the light variant
                // when SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is set, the regular one otherwise.
                if (guardView != null && guardView.visibility != View.VISIBLE) {
                    guardView.setBackgroundColor(if ((guardView.windowSystemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0)
                        ContextCompat.getColor(context, R.color.status_guard_light) else ContextCompat.getColor(context, R.color.status_guard))
                }
                // For example, a top inset of 63 with a guard present becomes 0 here, which makes
                // the insets be rebuilt below.
                if (!delegate.overlayMode && showGuard) {
                    newTop = 0
                }
            } else if (layoutParams.topMargin != 0) {
                // A hidden inset view loses its top margin, and its guard is hidden.
                layoutParams.topMargin = 0
                showGuard = false
                changed = true
            } else {
                showGuard = false
                changed = false
            }
            if (changed) {
                delegate.insetView.layoutParams = layoutParams
            }
        } else {
            showGuard = false
        }
        // Visibility is applied after every branch, so an existing guard is also hidden when the
        // inset view is gone or lacks margin params.
        val guard = delegate.topGuardView
        if (guard != null) {
            guard.visibility = if (showGuard) View.VISIBLE else View.GONE
        }
        // The insets are rebuilt only when the top changed. The builder picks its implementation
        // by SDK level.
        if (originalTop != newTop) {
            val left = insets.systemWindowInsetLeft
            val right = insets.systemWindowInsetRight
            val bottom = insets.systemWindowInsetBottom
            val builder = WindowInsetsCompat.Builder(insets)
            // Only the top differs; left, right and bottom are copied unchanged.
            builder.setSystemWindowInsets(Insets.of(left, newTop, right, bottom))
            result = builder.build()
        }
        // toWindowInsets returns null on platforms without WindowInsets, and the view's own inset
        // handling is then skipped.
        val windowInsets = result.toWindowInsets()
        if (windowInsets != null) {
            // Installing this listener replaces the view's own inset handling, so it is called
            // here directly with the adjusted insets.
            val applied = view.onApplyWindowInsets(windowInsets)
            // The view's own result replaces the insets only when it differs from what was passed
            // in.
            if (applied != windowInsets) {
                result = WindowInsetsCompat.toWindowInsetsCompat(applied, view)
            }
        }
        return result
    }
}
