/*
 * Singleton AdProvider instance constructed with the name string "appLovin".
 */
package ads.providers

import com.pelririx.android.stats.ads.AdProvider

object AppLovinProvider : AdProvider("appLovin")
