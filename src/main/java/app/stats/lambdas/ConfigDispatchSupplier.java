/*
 * Lazily builds a log message by id: 0 and 1 delegate to StatsUtils and ConfigDispatchWorker, and
 * any other id returns a fixed subscription-purchase string after reading the BillingManager
 * singleton.
 */
package app.stats.lambdas;

import com.pelririx.android.stats.StatsUtils;
import com.pelririx.android.stats.workers.ConfigDispatchWorker;

import app.billing.BillingManager;

import kotlin.jvm.functions.Function0;

public final class ConfigDispatchSupplier implements Function0 {
  public final int id;

  @Override
  public final Object invoke() {
    switch (id) {
      case 0:
        return StatsUtils.configRequestingMessage();
      case 1:
        return ConfigDispatchWorker.dispatchLogMessage();
      // Covers every id except 0 and 1, negatives included.
      default: {
        // Reading the singleton makes sure it is initialized.
        BillingManager billingManager = BillingManager.INSTANCE;
        return "onPurchasesUpdated: sub purchased";
      }
    }
  }

  public ConfigDispatchSupplier(int id) {
    this.id = id;
  }
}
