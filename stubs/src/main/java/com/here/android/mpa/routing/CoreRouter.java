// Stand-in for the HERE Android SDK's CoreRouter. With no road data here, a route runs through the plan's
// waypoints in straight legs, answered on the main thread; fewer than two distinct ones have none.
package com.here.android.mpa.routing;

import android.os.Handler;
import android.os.Looper;

import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoreRouter {
    public void calculateRoute(RoutePlan plan, Listener listener) {
        List<GeoCoordinate> points = new ArrayList<>();
        for (RouteWaypoint waypoint : plan.getWaypoints()) {
            points.add(waypoint.getCoordinate());
        }
        boolean twoDistinct = false;
        for (GeoCoordinate point : points) {
            twoDistinct |= point.distanceTo(points.get(0)) > 0;
        }
        boolean routable = twoDistinct;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (routable) {
                listener.onCalculateRouteFinished(
                        Collections.singletonList(new RouteResult(new Route(points))), RoutingError.NONE);
            } else {
                listener.onCalculateRouteFinished(Collections.emptyList(), RoutingError.INVALID_PARAMETERS);
            }
        });
    }

    public interface Listener {
        void onProgress(int percent);

        void onCalculateRouteFinished(List<RouteResult> results, RoutingError error);
    }
}
