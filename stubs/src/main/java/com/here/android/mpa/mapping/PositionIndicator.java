// Stand-in for the HERE Android SDK's PositionIndicator: the marker that shows the device's place on the map.
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.Image;

public class PositionIndicator {
    private Image marker;
    private boolean visible;

    public Image getMarker() {
        return marker;
    }

    public void setMarker(Image marker) {
        this.marker = marker;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
