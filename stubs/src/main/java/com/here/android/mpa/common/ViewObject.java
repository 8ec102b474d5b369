// Stand-in for the HERE Android SDK's ViewObject: something shown on the map that a gesture can select.
package com.here.android.mpa.common;

public class ViewObject {
}
