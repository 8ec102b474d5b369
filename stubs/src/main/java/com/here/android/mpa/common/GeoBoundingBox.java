// Stand-in for the HERE Android SDK's GeoBoundingBox: a box from its top left to its bottom right corner,
// measured in metres on a sphere (the width at the box's middle latitude).
package com.here.android.mpa.common;

import java.util.List;

public final class GeoBoundingBox {
    private GeoCoordinate topLeft;
    private GeoCoordinate bottomRight;

    public GeoBoundingBox(GeoCoordinate topLeft, GeoCoordinate bottomRight) {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
    }

    /** The smallest box holding all the coordinates; null for none. */
    public static GeoBoundingBox getBoundingBoxContainingGeoCoordinates(List<GeoCoordinate> coordinates) {
        if (coordinates.isEmpty()) {
            return null;
        }
        double top = -90, bottom = 90, left = 180, right = -180;
        for (GeoCoordinate c : coordinates) {
            top = Math.max(top, c.getLatitude());
            bottom = Math.min(bottom, c.getLatitude());
            left = Math.min(left, c.getLongitude());
            right = Math.max(right, c.getLongitude());
        }
        return new GeoBoundingBox(new GeoCoordinate(top, left), new GeoCoordinate(bottom, right));
    }

    public GeoCoordinate getTopLeft() {
        return topLeft;
    }

    public GeoCoordinate getBottomRight() {
        return bottomRight;
    }

    /** The north-south extent in metres. */
    public float getHeight() {
        return (float) (Math.toRadians(topLeft.getLatitude() - bottomRight.getLatitude()) * GeoCoordinate.EARTH_RADIUS);
    }

    /** The east-west extent in metres at the middle latitude. */
    public float getWidth() {
        return (float) (Math.toRadians(bottomRight.getLongitude() - topLeft.getLongitude()) * metresPerLngRadian());
    }

    public float getAreaSize() {
        return getWidth() * getHeight();
    }

    /** Grows the box about its centre: its height by vertical metres in all, its width by horizontal ones. */
    public void expand(float vertical, float horizontal) {
        double dLat = Math.toDegrees(vertical / GeoCoordinate.EARTH_RADIUS) / 2;
        double dLng = Math.toDegrees(horizontal / metresPerLngRadian()) / 2;
        topLeft = new GeoCoordinate(topLeft.getLatitude() + dLat, topLeft.getLongitude() - dLng);
        bottomRight = new GeoCoordinate(bottomRight.getLatitude() - dLat, bottomRight.getLongitude() + dLng);
    }

    private double metresPerLngRadian() {
        double middle = (topLeft.getLatitude() + bottomRight.getLatitude()) / 2;
        return GeoCoordinate.EARTH_RADIUS * Math.cos(Math.toRadians(middle));
    }
}
