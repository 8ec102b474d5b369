// Stand-in for the Flutter engine's plug-in registry: attaches its plug-ins to the engine and to the activity.
package io.flutter.embedding.engine.plugins;

import android.app.Activity;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.ArrayList;
import java.util.List;

public final class PluginRegistry {
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final List<FlutterPlugin> plugins = new ArrayList<>();

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    /**
     * The engine's registry skips a plug-in whose class is already added, and attaches an
     * activity-aware one at once if an activity is attached; this stub adds the duplicate and
     * attaches no activity.
     */
    public void add(FlutterPlugin plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(binding);
    }

    public void attachToActivity(Activity activity) {
        for (ActivityAware plugin : activityAware()) {
            plugin.onAttachedToActivity(new ActivityPluginBinding(activity));
        }
    }

    public void detachFromActivityForConfigChanges() {
        for (ActivityAware plugin : activityAware()) {
            plugin.onDetachedFromActivityForConfigChanges();
        }
    }

    public void reattachToActivityForConfigChanges(Activity activity) {
        for (ActivityAware plugin : activityAware()) {
            plugin.onReattachedToActivityForConfigChanges(new ActivityPluginBinding(activity));
        }
    }

    public void detachFromActivity() {
        for (ActivityAware plugin : activityAware()) {
            plugin.onDetachedFromActivity();
        }
    }

    /** Detaches every plug-in from the engine. */
    public void removeAll() {
        for (FlutterPlugin plugin : plugins) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
    }

    private List<ActivityAware> activityAware() {
        List<ActivityAware> found = new ArrayList<>();
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                found.add((ActivityAware) plugin);
            }
        }
        return found;
    }
}
