/*
 * Runnable that forwards an index and a payload to one of three targets chosen by the type code.
 * Target and payload are cast only when run, so the constructor must pair them correctly with the
 * type or the run throws.
 */
package app.task.runnables

import android.content.Intent
import io.flutter.plugins.imagepicker.ImagePickerDelegate
import java.io.Serializable

class DispatchRunnable(
    private val target: Any,
    private val index: Int,
    private val type: Int,
    private val payload: Any,
) : Runnable {
    override fun run() {
        @Suppress("UNCHECKED_CAST")
        when (type) {
            0 -> {
                val writer = target as androidx.profileinstaller.b_2
                val data = payload as Serializable
                writer.b.onResultReceived(index, data)
            }
            1 -> {
                val delegate = target as ImagePickerDelegate
                val intent = payload as Intent
                ImagePickerDelegate.h(delegate, index, intent)
            }
            else -> {
                // Delivers a synchronous activity result to its registered callback,
                // otherwise keeps it as a pending result
                val registry = target as n.i_2.g
                // When this lookup returns null for the index, the result is dropped with no
                // callback and nothing stored.
                val key = registry.a.get(index)
                val result = payload as q.a_2.a_3
                val v = result.a
                if (key != null) {
                    val entry = registry.e.get(key)
                    if (entry?.a != null) {
                        val cb = entry.a
                        // The callback fires only if remove finds the key in registry.d. A key
                        // missing from it means the value is discarded rather than delivered.
                        if (registry.d.remove(key)) {
                            cb.a(v)
                        }
                    } else {
                        // With no callback for the key, the key is removed from registry.g and the
                        // value is stored under the key in registry.f.
                        registry.g.remove(key)
                        registry.f.put(key, v)
                    }
                }
            }
        }
    }
}
