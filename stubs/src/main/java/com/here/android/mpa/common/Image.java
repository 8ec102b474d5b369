// Stand-in for the HERE Android SDK's Image: keeps the drawable resource it was given.
package com.here.android.mpa.common;

public class Image {
    private int imageResource;

    public void setImageResource(int resourceId) {
        imageResource = resourceId;
    }

    public int getImageResource() {
        return imageResource;
    }
}
