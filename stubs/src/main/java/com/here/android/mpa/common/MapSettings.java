// Stand-in for the HERE Android SDK's MapSettings: the folder the map engine keeps its disk cache in.
package com.here.android.mpa.common;

public final class MapSettings {
    private static String diskCacheRootPath;

    private MapSettings() {
    }

    public static void setDiskCacheRootPath(String path) {
        diskCacheRootPath = path;
    }

    public static String getDiskCacheRootPath() {
        return diskCacheRootPath;
    }
}
