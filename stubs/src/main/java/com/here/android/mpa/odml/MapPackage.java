// Stand-in for the HERE Android SDK's MapPackage: a package of offline map data.
package com.here.android.mpa.odml;

public class MapPackage {
}
