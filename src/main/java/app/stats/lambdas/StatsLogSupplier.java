/*
 * Lazily builds a log message by id: 0 delegates to the stats class, 1 returns a purchase-fetch
 * skip notice after reading the BillingManager singleton, and any other id returns a fixed
 * parse-failure string.
 */
package app.stats.lambdas;

import com.pelririx.android.stats.PelririxStats;

import app.billing.BillingManager;

import kotlin.jvm.functions.Function0;

public final class StatsLogSupplier implements Function0 {
  public final int id;

  @Override
  public final Object invoke() {
    switch (id) {
      case 0:
        return PelririxStats.initRequestedMessage();
      case 1: {
        // Reading the singleton makes sure it is initialized.
        BillingManager billingManager = BillingManager.INSTANCE;
        return "Currently not time to fetch current & historic purchases, skipping";
      }
      default:
        return "parseStatsResponse: stat response parsing failed with no response code";
    }
  }

  public StatsLogSupplier(int id) {
    this.id = id;
  }
}
