/*
 * Singleton AdProvider instance constructed with the name string "gam".
 */
package ads.providers

import com.pelririx.android.stats.ads.AdProvider

object GamProvider : AdProvider("gam")
