/*
 * Keeps a mutable entry list guarded by lock and a volatile copy published by refresh.
 */
package registry

import entries.RegistryEntry

/**
 * The registered entries. They change only under [lock]; [refresh] then publishes them as the
 * [snapshot] that readers go through without the lock.
 */
object Registry {
    @JvmField
    val lock = Any()

    @JvmField
    val entries = ArrayList<RegistryEntry>()

    @Volatile
    @JvmStatic
    var snapshot: List<RegistryEntry> = emptyList()
        private set

    @JvmStatic
    fun refresh() {
        // Copies under the lock and publishes afterwards, so changes made after a refresh show
        // only at the next one.
        snapshot = synchronized(lock) { entries.toList() }
    }
}
