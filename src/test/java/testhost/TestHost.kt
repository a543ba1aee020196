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
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.cybevel.truewallet.androidx-startup")
    }
}
