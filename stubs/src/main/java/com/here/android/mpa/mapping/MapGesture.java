// Stand-in for the HERE Android SDK's MapGesture: tells its listeners of the user's gestures on the map.
// This stand-in knows the pan, started by a finger dragged on the AndroidXMapFragment's view.
package com.here.android.mpa.mapping;

import android.graphics.PointF;

import com.here.android.mpa.common.ViewObject;

import java.util.ArrayList;
import java.util.List;

public class MapGesture {
    private final List<OnGestureListener> listeners = new ArrayList<>();

    public void addOnGestureListener(OnGestureListener listener, int priority, boolean newGesture) {
        listeners.add(listener);
    }

    public void removeOnGestureListener(OnGestureListener listener) {
        listeners.remove(listener);
    }

    void panStarted() {
        for (OnGestureListener listener : new ArrayList<>(listeners)) {
            listener.onPanStart();
        }
    }

    public interface OnGestureListener {
        void onPanStart();

        void onPanEnd();

        void onMultiFingerManipulationStart();

        void onMultiFingerManipulationEnd();

        boolean onMapObjectsSelected(List<ViewObject> objects);

        boolean onTapEvent(PointF point);

        boolean onDoubleTapEvent(PointF point);

        void onPinchLocked();

        boolean onPinchZoomEvent(float scaleFactor, PointF point);

        boolean onRotateEvent(float rotateAngle);

        void onRotateLocked();

        boolean onTwoFingerTapEvent(PointF point);

        boolean onLongPressEvent(PointF point);

        void onLongPressRelease();

        boolean onTiltEvent(float angle);
    }
}
