// Stand-in for the HERE Android SDK's MapObject: something that can be put on a Map.
package com.here.android.mpa.mapping;

public abstract class MapObject {
}
