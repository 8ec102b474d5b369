// Stand-in for the HERE Android SDK's RouteOptions: how a route is travelled and chosen, and how many are asked for.
package com.here.android.mpa.routing;

public class RouteOptions {
    public enum TransportMode { CAR }

    public enum Type { FASTEST }

    private TransportMode transportMode;
    private Type routeType;
    private int routeCount;

    public TransportMode getTransportMode() {
        return transportMode;
    }

    public void setTransportMode(TransportMode transportMode) {
        this.transportMode = transportMode;
    }

    public Type getRouteType() {
        return routeType;
    }

    public void setRouteType(Type routeType) {
        this.routeType = routeType;
    }

    public int getRouteCount() {
        return routeCount;
    }

    public void setRouteCount(int routeCount) {
        this.routeCount = routeCount;
    }
}
