/*
 * Lazily builds a log message from a captured string: id 0 hands it to the stats class, and any
 * other id appends it to a fixed install-referrer prefix.
 */
package app.stats.lambdas;

import com.pelririx.android.stats.PelririxStats;

import kotlin.jvm.functions.Function0;

public final class InstallReferrerLogSupplier implements Function0 {
  public final int id;
  public final String arg;

  @Override
  public final Object invoke() {
    switch (id) {
      case 0:
        return PelririxStats.firebaseEventLogMessage(arg);
      default:
        // String concatenation prints a null arg as "null".
        return "onInstallReferrerSetupFinished: " + arg;
    }
  }

  public InstallReferrerLogSupplier(String str, int id) {
    this.id = id;
    this.arg = str;
  }
}
