/*
 * Lazily builds a log message by id: 0 asks StatsUtils, 1 reports how long an API call took, and
 * any other id returns a fixed invalid-config string.
 */
package app.stats.lambdas;

import util.HttpRequestState;

import com.pelririx.android.stats.StatsUtils;

import kotlin.jvm.functions.Function0;

public final class ConfigTimingSupplier implements Function0 {
  public final int id;

  @Override
  public final Object invoke() {
    switch (id) {
      case 0:
        return StatsUtils.configBusyMessage();
      // For example, a start of 1000 and a current time of 1250 give 250.
      case 1:
        // Elapsed millis since HttpRequestState.requestStartMillis, read when the message is
        // built, not when captured.
        return "TIME TAKEN FOR API CALL(MILLIS) : " + (System.currentTimeMillis() - HttpRequestState.requestStartMillis);
      default:
        return "parseConfigResponse: not a valid config response";
    }
  }

  public ConfigTimingSupplier(int id) {
    this.id = id;
  }
}
