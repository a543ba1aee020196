/*
 * Lazily builds a message for a captured NameNotFoundException: id 0 asks StatsUtils for its
 * version-name text, and any other id returns the exception's own message.
 */
package app.stats.lambdas;

import android.content.pm.PackageManager;

import com.pelririx.android.stats.StatsUtils;

import kotlin.jvm.functions.Function0;

public final class NameNotFoundSupplier implements Function0 {
  public final int id;
  public final PackageManager.NameNotFoundException arg;

  @Override
  public final Object invoke() {
    switch (id) {
      case 0:
        return StatsUtils.versionNameErrorMessage(arg);
      default:
        String message = arg.getMessage();
        // getMessage can return null, and the fixed accountId text is used then.
        return message == null ? "accountId get: NameNotFoundException" : message;
    }
  }

  public NameNotFoundSupplier(PackageManager.NameNotFoundException exception, int id) {
    this.id = id;
    this.arg = exception;
  }
}
