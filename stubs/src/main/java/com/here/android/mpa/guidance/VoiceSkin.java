// Stand-in for the HERE Android SDK's VoiceSkin: a voice for guidance, by id and language (MARC code).
package com.here.android.mpa.guidance;

public class VoiceSkin {
    private final long id;
    private final String marcCode;
    private final boolean tts;

    VoiceSkin(long id, String marcCode, boolean tts) {
        this.id = id;
        this.marcCode = marcCode;
        this.tts = tts;
    }

    public long getId() {
        return id;
    }

    public String getMarcCode() {
        return marcCode;
    }

    public boolean isTts() {
        return tts;
    }

    @Override
    public String toString() {
        return "voice skin " + id + " (" + marcCode + (tts ? ", tts)" : ")");
    }
}
