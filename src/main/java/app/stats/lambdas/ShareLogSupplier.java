/*
 * Lazily builds a log message by id from one captured object, cast to Event, Exception, Share or
 * String for ids 0, 1, 2 and any other id respectively.
 */
package app.stats.lambdas;

import com.pelririx.android.stats.StatsUtils;
import com.pelririx.android.stats.events.Event;

import dev.fluttercommunity.plus.share.Share;

import kotlin.jvm.functions.Function0;

public final class ShareLogSupplier implements Function0 {
  public final int id;
  public final Object arg;

  @Override
  public final Object invoke() {
    switch (id) {
      case 0:
        return StatsUtils.dispatchedEventMessage((Event)arg);
      case 1:
        String message = ((Exception)arg).getMessage();
        // The fixed text stands in when the exception has no message.
        return message == null ? "parseResponse: exception" : message;
      case 2:
        return Share.a((Share)arg);
      default:
        return "valid cdo clientID retrieved = " + (String)arg;
    }
  }

  public ShareLogSupplier(Object obj, int id) {
    this.id = id;
    this.arg = obj;
  }
}
