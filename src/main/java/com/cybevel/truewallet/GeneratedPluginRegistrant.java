package com.cybevel.truewallet;

import android.util.Log;

import es.antonborri.home_widget.HomeWidgetPlugin;
import io.flutter.embedding.engine.FlutterEngine;
import pelririx.flutter.BillingStatsPlugin;

/**
 * Registers the app's Flutter plug-ins with the engine. A plug-in that fails to attach is logged
 * and skipped, so the others still register.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    private GeneratedPluginRegistrant() {}

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new HomeWidgetPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin home_widget, es.antonborri.home_widget.HomeWidgetPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new BillingStatsPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin pelririx_billing_stats, pelririx.flutter.BillingStatsPlugin", e);
        }
    }
}
