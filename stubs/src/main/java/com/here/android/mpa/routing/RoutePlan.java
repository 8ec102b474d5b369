// Stand-in for the HERE Android SDK's RoutePlan: the waypoints of a route to calculate, in order, and its options.
package com.here.android.mpa.routing;

import java.util.ArrayList;
import java.util.List;

public class RoutePlan {
    private final List<RouteWaypoint> waypoints = new ArrayList<>();
    private RouteOptions routeOptions = new RouteOptions();

    public void addWaypoint(RouteWaypoint waypoint) {
        waypoints.add(waypoint);
    }

    List<RouteWaypoint> getWaypoints() {
        return waypoints;
    }

    public RouteOptions getRouteOptions() {
        return routeOptions;
    }

    public void setRouteOptions(RouteOptions routeOptions) {
        this.routeOptions = routeOptions;
    }
}
