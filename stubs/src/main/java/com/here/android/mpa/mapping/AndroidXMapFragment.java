// Stand-in for the HERE Android SDK's AndroidXMapFragment. Nothing is rendered: its view is a plain View that
// a dragged finger pans. init makes the disk cache folder and answers on the main thread.
package com.here.android.mpa.mapping;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.here.android.mpa.common.ApplicationContext;
import com.here.android.mpa.common.MapSettings;
import com.here.android.mpa.common.OnEngineInitListener;

import java.io.File;
import java.io.IOException;

/**
 * Serves a blank view that consumes every touch; init posts the creation of the Map, MapGesture
 * and PositionIndicator that the getters return.
 */
public class AndroidXMapFragment extends Fragment {
    private Map map;
    private MapGesture mapGesture;
    private PositionIndicator positionIndicator;
    private boolean panning;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View surface = new View(inflater.getContext());
        surface.setOnTouchListener((view, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                panning = false;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !panning && mapGesture != null) {
                panning = true;
                mapGesture.panStarted();
            }
            return true;
        });
        return surface;
    }

    public void init(ApplicationContext context, OnEngineInitListener listener) {
        File diskCache = new File(MapSettings.getDiskCacheRootPath());
        boolean ready = diskCache.isDirectory() || diskCache.mkdirs();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ready) {
                map = new Map();
                mapGesture = new MapGesture();
                positionIndicator = new PositionIndicator();
                listener.onEngineInitializationCompleted(OnEngineInitListener.Error.NONE);
            } else {
                String details = "disk cache folder can't be made: " + diskCache;
                listener.onEngineInitializationCompleted(
                        new OnEngineInitListener.Error(details, new IOException(details)));
            }
        });
    }

    public Map getMap() {
        return map;
    }

    public MapGesture getMapGesture() {
        return mapGesture;
    }

    public PositionIndicator getPositionIndicator() {
        return positionIndicator;
    }
}
