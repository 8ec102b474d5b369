// Stand-in for the HERE Android SDK's VoiceGuidanceOptions: the voice skin that guidance speaks with.
package com.here.android.mpa.guidance;

public class VoiceGuidanceOptions {
    private VoiceSkin voiceSkin;

    public VoiceSkin getVoiceSkin() {
        return voiceSkin;
    }

    public void setVoiceSkin(VoiceSkin voiceSkin) {
        this.voiceSkin = voiceSkin;
    }
}
