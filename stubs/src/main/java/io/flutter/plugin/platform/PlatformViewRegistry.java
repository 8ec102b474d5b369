// Stand-in for the Flutter embedding's PlatformViewRegistry; createView and disposeView play the Dart side.
package io.flutter.plugin.platform;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();

    public void registerViewFactory(String viewType, PlatformViewFactory factory) {
        factories.put(viewType, factory);
    }

    /** Dart side: makes a view of a registered type and puts it into the container. */
    public PlatformView createView(ViewGroup container, String viewType, int viewId, Object creationParams) {
        PlatformView view = factories.get(viewType).create(container.getContext(), viewId, creationParams);
        views.put(viewId, view);
        container.addView(view.getView());
        return view;
    }

    /** Dart side: takes the view out of its container, then lets it dispose itself. */
    public void disposeView(int viewId) {
        PlatformView view = views.remove(viewId);
        View shown = view.getView();
        ((ViewGroup) shown.getParent()).removeView(shown);
        view.dispose();
    }
}
