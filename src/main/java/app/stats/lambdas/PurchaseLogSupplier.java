/*
 * Lazily builds a log message by id: 0 delegates to the stats class, 1 returns a purchase-update
 * string after reading the BillingManager singleton, and any other id returns a fixed
 * install-referrer not-supported string.
 */
package app.stats.lambdas;

import com.pelririx.android.stats.PelririxStats;

import app.billing.BillingManager;

import kotlin.jvm.functions.Function0;

public final class PurchaseLogSupplier implements Function0 {
  public final int id;

  @Override
  public final Object invoke() {
    switch (id) {
      case 0:
        return PelririxStats.cdoInstallationMessage();
      case 1: {
        // Reading the singleton makes sure it is initialized.
        BillingManager billingManager = BillingManager.INSTANCE;
        return "onPurchasesUpdated";
      }
      default:
        return "onInstallReferrerSetupFinished: FEATURE_NOT_SUPPORTED";
    }
  }

  public PurchaseLogSupplier(int id) {
    this.id = id;
  }
}
