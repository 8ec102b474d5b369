// Stand-in for the HERE Android SDK's Route: its points, joined by straight legs.
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;

import java.util.Collections;
import java.util.List;

public final class Route {
    public enum TrafficPenaltyMode { DISABLED }

    private final List<GeoCoordinate> points;

    Route(List<GeoCoordinate> points) {
        this.points = Collections.unmodifiableList(points);
    }

    public List<GeoCoordinate> getPoints() {
        return points;
    }

    public GeoBoundingBox getBoundingBox() {
        return GeoBoundingBox.getBoundingBoxContainingGeoCoordinates(points);
    }

    /** The length in metres along its legs. */
    public int getLength() {
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += points.get(i - 1).distanceTo(points.get(i));
        }
        return (int) Math.round(length);
    }
}
