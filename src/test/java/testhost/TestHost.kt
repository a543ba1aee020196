package testhost

import androidx.startup.InitializationProvider
import keystore.AndroidKeyStoreProvider
import org.robolectric.Robolectric

/**
 * The host setup that the device gives the app before its code runs, done the same way for the
 * start example and every test: the AndroidKeyStore provider, and androidx.startup's
 * InitializationProvider (which starts WorkManager and ProcessLifecycleOwner), created as the OS
 * creates the manifest's providers.
 */
object TestHost {
    fun setUp() {
        AndroidKeyStoreProvider.install()
        // The JVM outlives each test's app process: forget the libraries' process singletons, so
        // the provider starts WorkManager and ProcessLifecycleOwner for this test's application,
        // with no activity of an earlier test still counted as started.
        for ((type, field) in listOf(
            androidx.startup.AppInitializer::class.java to "sInstance",
            androidx.work.impl.WorkManagerImpl::class.java to "sDelegatedInstance",
            androidx.work.impl.WorkManagerImpl::class.java to "sDefaultInstance",
        )) type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        val process = androidx.lifecycle.ProcessLifecycleOwner.get()
        // Nor an observer of an earlier test's app (a new registry).
        for ((field, value) in listOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true,
                "registry" to androidx.lifecycle.LifecycleRegistry(process))) {
            process.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(process, value)
        }
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.cybevel.truewallet.androidx-startup")
    }
}
