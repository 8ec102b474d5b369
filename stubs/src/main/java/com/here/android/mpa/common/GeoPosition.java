// Stand-in for the HERE Android SDK's GeoPosition: where the device is, its heading and speed. This stand-in's
// guidance follows no device, so it makes none.
package com.here.android.mpa.common;

public abstract class GeoPosition {
    public abstract GeoCoordinate getCoordinate();

    public abstract double getHeading();

    public abstract double getSpeed();
}
