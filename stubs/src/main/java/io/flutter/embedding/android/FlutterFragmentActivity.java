// Stand-in for the Flutter embedding's FlutterFragmentActivity: makes the engine, registers the plug-ins through
// the app's GeneratedPluginRegistrant and attaches them here. The engine outlives a configuration change.
package io.flutter.embedding.android;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends FragmentActivity {
    private static final String TAG = "FlutterFragmentActivity";

    private FlutterEngine flutterEngine;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = (FlutterEngine) getLastCustomNonConfigurationInstance();
        if (flutterEngine != null) {
            flutterEngine.getPlugins().reattachToActivityForConfigChanges(this);
        } else {
            // The real activity shows its UI in a FlutterFragment and calls configureFlutterEngine
            // on a new engine; this stub sets no Flutter view, has no such hook, and registers
            // plug-ins directly.
            flutterEngine = new FlutterEngine();
            registerPlugins(flutterEngine);
            flutterEngine.getPlugins().attachToActivity(this);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public Object onRetainCustomNonConfigurationInstance() {
        return flutterEngine;
    }

    @Override
    protected void onDestroy() {
        if (isChangingConfigurations()) {
            flutterEngine.getPlugins().detachFromActivityForConfigChanges();
        } else {
            flutterEngine.getPlugins().detachFromActivity();
            flutterEngine.destroy();
        }
        super.onDestroy();
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    private static void registerPlugins(FlutterEngine engine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getMethod("registerWith", FlutterEngine.class)
                    .invoke(null, engine);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "plug-ins not registered: no GeneratedPluginRegistrant.registerWith(FlutterEngine)", e);
        }
    }
}
