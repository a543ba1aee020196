/*
 * Lazily builds a message by id: 0 passes a captured NameNotFoundException to StatsUtils, and any
 * other id prints a captured URL after a fixed prefix.
 */
package app.stats.lambdas;

import android.content.pm.PackageManager;

import com.pelririx.android.stats.StatsUtils;

import java.io.Serializable;
import java.net.URL;

import kotlin.jvm.functions.Function0;

public final class UrlLogSupplier implements Function0 {
  public final int id;
  public final Serializable arg;

  @Override
  public final Object invoke() {
    switch (id) {
      case 0:
        return StatsUtils.versionCodeErrorMessage((PackageManager.NameNotFoundException)arg);
      default:
        return "Http : URL : " + (URL)arg;
    }
  }

  /**
   * Takes the id first, unlike the sibling suppliers here that take the object first.
   */
  public UrlLogSupplier(int id, Serializable item) {
    this.id = id;
    this.arg = item;
  }
}
