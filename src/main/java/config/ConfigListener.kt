/*
 * Declares a single-method listener, so a lambda can take each ConfigUpdate.
 */
package config

import com.google.firebase.remoteconfig.ConfigUpdate

/** Receives the remote config updates. */
fun interface ConfigListener {
    fun onUpdate(configUpdate: ConfigUpdate)
}
