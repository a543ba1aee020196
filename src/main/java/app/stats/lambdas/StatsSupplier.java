/*
 * Lazily returns StatsUtils' no-internet config message and holds no state or id.
 */
package app.stats.lambdas;

import com.pelririx.android.stats.StatsUtils;

import kotlin.jvm.functions.Function0;

public final class StatsSupplier implements Function0 {
  @Override
  public final Object invoke() {
    return StatsUtils.configNoInternetMessage();
  }
}
