// Stand-in for the HERE Android SDK's RouteWaypoint: a place a route passes through.
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoCoordinate;

public class RouteWaypoint {
    private final GeoCoordinate coordinate;

    public RouteWaypoint(GeoCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    GeoCoordinate getCoordinate() {
        return coordinate;
    }
}
