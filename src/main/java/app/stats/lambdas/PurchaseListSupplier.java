/*
 * Lazily builds a log message by id from one captured object: an Event for 0, a purchase
 * collection for 1, and an HttpResponse for any other id, whose body is formatted by
 * HttpRequestState.
 */
package app.stats.lambdas;

import util.HttpRequestState;

import com.pelririx.android.stats.StatsUtils;
import com.pelririx.android.stats.events.Event;

import java.util.AbstractCollection;
import java.util.List;

import kotlin.jvm.functions.Function0;

import http.HttpResponse;

public final class PurchaseListSupplier implements Function0 {
  public final int id;
  public final Object arg;

  @Override
  public final Object invoke() {
    switch (id) {
      case 0:
        return StatsUtils.insertEventMessage((Event)arg);
      case 1:
        return "queryPurchasesAsync, purchaseActive list = " + (AbstractCollection)arg;
      default:
        return "Http : Response Body : ".concat(HttpRequestState.format(((HttpResponse)arg).body));
    }
  }

  public PurchaseListSupplier(Object obj, int id) {
    this.id = id;
    this.arg = obj;
  }

  /**
   * Fixes id to 1; a List that does not extend AbstractCollection fails this cast with
   * ClassCastException at construction.
   */
  public PurchaseListSupplier(List purchaseActiveList) {
    this.id = 1;
    this.arg = (AbstractCollection) purchaseActiveList;
  }
}
