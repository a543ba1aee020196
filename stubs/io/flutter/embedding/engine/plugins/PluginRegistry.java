// Stand-in for Flutter's io.flutter.embedding.engine.plugins.PluginRegistry: attaches each added
// plug-in to the engine, hands the activity's new intents to the plug-ins that listen for them,
// and detaches them all when the engine is destroyed.
package io.flutter.embedding.engine.plugins;

import android.content.Intent;

import io.flutter.plugin.common.PluginRegistry.NewIntentListener;

import java.util.ArrayList;
import java.util.List;

public final class PluginRegistry {
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private final FlutterPlugin.FlutterPluginBinding binding;

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    /**
     * Flutter's registry logs a warning and skips a plug-in whose class is already added; here the
     * same plug-in is added and attached again.
     */
    public void add(FlutterPlugin plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(binding);
    }

    public void onNewIntent(Intent intent) {
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof NewIntentListener) {
                ((NewIntentListener) plugin).onNewIntent(intent);
            }
        }
    }

    public void removeAll() {
        for (FlutterPlugin plugin : plugins) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
    }
}
