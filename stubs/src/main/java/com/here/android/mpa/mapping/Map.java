// Stand-in for the HERE Android SDK's Map: nothing is drawn; it holds what a renderer would show: its centre,
// zoom level and tilt, the map objects on it, and the box it last zoomed to.
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;

public class Map {
    public enum Animation { NONE }

    private final List<MapObject> mapObjects = new ArrayList<>();
    private GeoCoordinate center;
    private double zoomLevel;
    private float tilt;
    private GeoBoundingBox lastZoomBox;

    public void setCenter(GeoCoordinate center, Animation animation) {
        this.center = center;
    }

    public GeoCoordinate getCenter() {
        return center;
    }

    public void setZoomLevel(double zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    public void setTilt(float tilt) {
        this.tilt = tilt;
    }

    public float getTilt() {
        return tilt;
    }

    public boolean addMapObject(MapObject mapObject) {
        return mapObjects.add(mapObject);
    }

    public boolean removeMapObject(MapObject mapObject) {
        return mapObjects.remove(mapObject);
    }

    public List<MapObject> getMapObjects() {
        return new ArrayList<>(mapObjects);
    }

    public void zoomTo(GeoBoundingBox box, Animation animation, float orientation) {
        lastZoomBox = box;
    }

    public GeoBoundingBox getLastZoomBox() {
        return lastZoomBox;
    }
}
