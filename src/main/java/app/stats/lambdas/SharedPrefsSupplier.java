/*
 * Lazily builds a message by id: 0 asks StatsUtils, 1 returns a fixed connecting string after
 * reading the BillingManager singleton, and any other id returns
 * SharedPreferencesAsyncApi.Companion.h().
 */
package app.stats.lambdas;

import com.pelririx.android.stats.StatsUtils;

import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApi;

import app.billing.BillingManager;

import kotlin.jvm.functions.Function0;

public final class SharedPrefsSupplier implements Function0 {
  public final int id;

  @Override
  public final Object invoke() {
    switch (this.id) {
      case 0:
        return StatsUtils.syntheticDauMessage();
      case 1: {
        // Reading the singleton makes sure it is initialized.
        BillingManager billingManager = BillingManager.INSTANCE;
        return "initBillingClient: connecting to client";
      }
      // Reached by every id except 0 and 1, negatives included.
      default:
        return SharedPreferencesAsyncApi.Companion.h();
    }
  }

  public SharedPrefsSupplier(int id) {
    this.id = id;
  }
}
