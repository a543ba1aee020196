/*
 * Lazily builds a log message by id from one captured object whose expected type changes with the
 * id: Pair, String, StatsSender and Exception for 0 to 3, then NullPointerException for any other
 * id.
 */
package app.stats.lambdas;

import util.HttpRequestState;

import com.pelririx.android.stats.PelririxStats;
import com.pelririx.android.stats.logging.StatsLogger;
import com.pelririx.android.stats.workers.ConfigDispatchWorker;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;

import stats.upload.StatsSender;

public final class StatsMessageSupplier implements Function0 {
  public final int id;
  public final Object arg;

  @Override
  public final Object invoke() {
    switch (id) {
      case 0:
        return PelririxStats.earlyFirebaseEventMessage((Pair)arg);
      case 1:
        return ConfigDispatchWorker.configLogMessage((String)arg);
      case 2:
        // Formats the sender's request body with HttpRequestState before appending it.
        return "Http : req=".concat(HttpRequestState.format(((StatsSender) arg).getReq().getBody()));
      case 3:
        return StatsLogger.debugPropertyErrorMessage((Exception)arg);
      default:
        // A null message falls back to the fixed accountId text.
        String message = ((NullPointerException)arg).getMessage();
        return message == null ? "accountId get: NullPointerException" : message;
    }
  }

  public StatsMessageSupplier(Object arg, int id) {
    this.id = id;
    this.arg = arg;
  }
}
