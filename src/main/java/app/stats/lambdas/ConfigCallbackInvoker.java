/*
 * Handles a one-argument call by id: 0 sends the incoming string and the captured Context to
 * StatsUtils.fetchAdvertiserId, and any other id forwards the string to a captured Function1.
 */
package app.stats.lambdas;

import android.content.Context;

import com.pelririx.android.stats.StatsUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ConfigCallbackInvoker implements Function1 {
  public final int id;
  /**
   * Must be a Context for id 0 and a Function1 otherwise, or invoke throws ClassCastException.
   */
  public final Object arg;

  @Override
  public final Object invoke(Object obj) {
    switch (id) {
      case 0:
        return StatsUtils.fetchAdvertiserId((Context)arg, (String)obj);
      default:
        String advertiserId = (String)obj;
        ((Function1)arg).invoke(advertiserId);
        return Unit.INSTANCE;
    }
  }

  public ConfigCallbackInvoker(Object item, int id) {
    this.id = id;
    this.arg = item;
  }
}
