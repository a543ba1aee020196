/*
 * The storage object is picked by the constructor: kind 2 gives a map from WorkGenerationalId to
 * StartStopToken, any other kind a list used as a stack, and the fragment constructor a target for
 * cancellation.
 */
package app.config

import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import androidx.work.impl.StartStopToken
import androidx.work.impl.model.WorkGenerationalId
import java.util.ArrayList
import java.util.LinkedHashMap

class WorkStore : Observer<Any?> {
    @JvmField
    val storage: Any

    public constructor(kind: Int) {
        storage = when (kind) {
            2 -> LinkedHashMap<Any?, Any?>()
            else -> ArrayList<Any?>()
        }
    }

    public constructor(fragment: AuthFragment) {
        storage = fragment
    }

    public fun pop() : Any? {
        val xs = storage as ArrayList<Any?>
        // An empty list throws here, since index -1 is out of range.
        return xs.removeAt(xs.size - 1)
    }

    public fun add(x : Any?) {
        (storage as ArrayList<Any?>).add(x)
    }

    /**
     * A true value cancels with code 1 and dismisses the fragment, then resets cancelLiveData to
     * false.
     */
    override fun onChanged(value: Any?) {
        if (value as Boolean) {

            val fragment = storage as AuthFragment
            fragment.cancelAuthentication(1)
            fragment.dismiss()

            val viewModel = fragment.viewModel
            if (viewModel.cancelLiveData == null) {
                viewModel.cancelLiveData = MutableLiveData()
            }
            AuthViewModel.updateValue(viewModel.cancelLiveData, false)
        }
    }

    fun removeMatchingKey(workSpecId: String): List<StartStopToken> {
        val storage = storage as LinkedHashMap<WorkGenerationalId, StartStopToken>
        val trackers = mutableMapOf<WorkGenerationalId, StartStopToken>()

        // Matches are collected first and removed in a second pass, because removing from a map
        // while iterating it throws ConcurrentModificationException.
        for ((k, v) in storage) {
            if (k.workSpecId == workSpecId) {
                trackers[k] = v
            }
        }

        for (k in trackers.keys) {
            storage.remove(k)
        }

        return trackers.values.toList()
    }

    public fun remove(id : WorkGenerationalId) : StartStopToken? {
        return (storage as LinkedHashMap<WorkGenerationalId, StartStopToken>).remove(id)
    }

    fun getOrCreate(workSpec: WorkGenerationalId): StartStopToken {
        // Repeated calls with an equal id return the same stored token.
        return (storage as LinkedHashMap<WorkGenerationalId, StartStopToken>).getOrPut(workSpec) { StartStopToken(workSpec) }
    }
}
