/*
 * Lazily returns a message by id, with no captured object: 0 asks StatsUtils, and any other id
 * returns Share.b().
 */
package app.stats.lambdas;

import com.pelririx.android.stats.StatsUtils;

import dev.fluttercommunity.plus.share.Share;

import kotlin.jvm.functions.Function0;

public final class ShareSupplier implements Function0 {
  public final int id;

  @Override
  public final Object invoke() {
    switch (id) {
      case 0:
        return StatsUtils.nullKeyRemovedMessage();
      default:
        return Share.b();
    }
  }

  public ShareSupplier(int id) {
    this.id = id;
  }
}
