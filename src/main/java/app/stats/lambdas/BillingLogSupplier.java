/*
 * Lazily builds a log message picked by the constructor's id: 0 asks StatsUtils, 1 and 2 return
 * fixed billing-client strings after reading the BillingManager singleton, and any other value
 * returns the HTTP POST line.
 */
package app.stats.lambdas;

import com.pelririx.android.stats.StatsUtils;

import app.billing.BillingManager;

import kotlin.jvm.functions.Function0;

public final class BillingLogSupplier implements Function0 {
  public final int id;

  @Override
  public final Object invoke() {
    switch (id) {
      case 0:
        return StatsUtils.noDausMissingMessage();
      case 1: {
        // Reading the singleton makes sure it is initialized.
        BillingManager billingManager = BillingManager.INSTANCE;
        return "onPurchasesUpdated: in app purchase";
      }
      case 2: {
        BillingManager billingManager = BillingManager.INSTANCE;
        return "initBillingClient: client closed";
      }
      // Negative ids land here too.
      default:
        return "Http : Method : POST";
    }
  }

  public BillingLogSupplier(int id) {
    this.id = id;
  }
}
