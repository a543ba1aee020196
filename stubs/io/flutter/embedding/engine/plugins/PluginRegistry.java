// Stand-in for Flutter's io.flutter.embedding.engine.plugins.PluginRegistry: attaches each added
// plug-in to the engine once, hands the activity's new intents to the plug-ins that listen for
// them, and detaches them all when the engine is destroyed.
package io.flutter.embedding.engine.plugins;

import android.content.Intent;

import io.flutter.plugin.common.PluginRegistry.NewIntentListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PluginRegistry {
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding binding;

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    public void add(FlutterPlugin plugin) {
        if (has(plugin.getClass())) {
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(binding);
    }

    public boolean has(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.containsKey(pluginClass);
    }

    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    public void onNewIntent(Intent intent) {
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (plugin instanceof NewIntentListener) {
                ((NewIntentListener) plugin).onNewIntent(intent);
            }
        }
    }

    public void removeAll() {
        List<FlutterPlugin> attached = new ArrayList<>(plugins.values());
        plugins.clear();
        for (FlutterPlugin plugin : attached) {
            plugin.onDetachedFromEngine(binding);
        }
    }
}
