/*
 * Lazily builds a log message chosen by the id fixed at construction: id 0 asks StatsUtils for its
 * message, and every other id returns a fixed billing-disconnect string.
 */
package app.stats.lambdas;

import com.pelririx.android.stats.StatsUtils;

import app.billing.BillingManager;

import kotlin.jvm.functions.Function0;

public final class BillingDisconnectLogSupplier implements Function0 {
  public final int id;

  @Override
  public final Object invoke() {
    switch (id) {
      case 0:
        return StatsUtils.statsRequestBusyMessage();
      default: {
        // Reading the singleton makes sure it is initialized.
        BillingManager billingManager = BillingManager.INSTANCE;
        return "initBillingClient: disconnected from client";
      }
    }
  }

  public BillingDisconnectLogSupplier(int id) {
    this.id = id;
  }
}
