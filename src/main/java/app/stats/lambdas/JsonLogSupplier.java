/*
 * Runs a deferred action chosen by id over one captured object: ids 0 and 1 build log messages
 * from an ad-unit exception or a JSON object, while any other id inserts a WorkSpecHolder through
 * WorkSpecHandler and returns Unit.
 */
package app.stats.lambdas;

import com.pelririx.android.stats.PelririxStats;
import com.pelririx.android.stats.exceptions.AdUnitException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

import tasks.WorkSpecHandler;

import work.WorkSpecHolder;

public final class JsonLogSupplier implements Function0 {
  public final int id;
  public final Object arg;

  @Override
  public final Object invoke() {
    switch (id) {
      case 0:
        return PelririxStats.adViewedErrorMessage((AdUnitException)arg);
      case 1:
        // Concatenation uses JSONObject.toString, which gives the object's JSON text.
        return "Http : res=" + (JSONObject)arg;
      default:
        WorkSpecHolder holder = (WorkSpecHolder) arg;
        WorkSpecHandler.insertWorkSpec(holder);
        return Unit.INSTANCE;
    }
  }

  public JsonLogSupplier(Object obj, int id) {
    this.id = id;
    this.arg = obj;
  }
}
