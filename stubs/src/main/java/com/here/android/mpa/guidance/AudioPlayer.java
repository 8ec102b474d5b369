// Stand-in for the HERE Android SDK's guidance AudioPlayer. This stand-in plays no sound, so there is none to stop.
package com.here.android.mpa.guidance;

public class AudioPlayer {
    public void stop() {
    }
}
