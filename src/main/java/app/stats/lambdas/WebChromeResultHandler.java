/*
 * Handles a one-argument call by id using two captured objects: id 0 treats the argument as an
 * advertising id and requests config with a captured Context and String, and any other id passes a
 * ResultCompat with a captured WebChromeClientImpl and JsResult to WebChromeClientImpl.f.
 */
package app.stats.lambdas;

import android.content.Context;
import android.webkit.JsResult;

import com.pelririx.android.stats.StatsUtils;

import io.flutter.plugins.webviewflutter.ResultCompat;
import io.flutter.plugins.webviewflutter.WebChromeClientProxyApi;

import kotlin.jvm.functions.Function1;

public final class WebChromeResultHandler
  implements Function1
{
  public final int id;
  public final Object first;
  public final Object second;

  @Override
  public final Object invoke(Object obj) {
    switch (id) {
      case 0:
        String advertisingId = (String)obj;
        return StatsUtils.requestConfig((Context)first, (String)second, advertisingId);
      default:
        ResultCompat compat = (ResultCompat)obj;
        return WebChromeClientProxyApi.WebChromeClientImpl.f((WebChromeClientProxyApi.WebChromeClientImpl)first, (JsResult)second, compat);
    }
  }

  public WebChromeResultHandler(int id, Object first, Object second) {
    this.id = id;
    this.first = first;
    this.second = second;
  }
}
