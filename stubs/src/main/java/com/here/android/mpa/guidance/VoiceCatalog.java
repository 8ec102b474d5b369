// Stand-in for the HERE Android SDK's VoiceCatalog. No voice server is reachable here: its catalogue is fixed,
// and a download makes it or a listed voice local, answering on the main thread.
package com.here.android.mpa.guidance;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class VoiceCatalog {
    private static VoiceCatalog instance;

    private final List<VoiceSkin> catalog = Arrays.asList(
            new VoiceSkin(1001, "eng", true), new VoiceSkin(1002, "ger", true), new VoiceSkin(100003001, "", false));
    private final Set<Long> localVoiceSkins = new HashSet<>();
    private boolean localCatalogAvailable;

    private VoiceCatalog() {
    }

    public static synchronized VoiceCatalog getInstance() {
        if (instance == null) {
            instance = new VoiceCatalog();
        }
        return instance;
    }

    public boolean isLocalCatalogAvailable() {
        return localCatalogAvailable;
    }

    /** The downloaded catalogue; empty before the download. */
    public List<VoiceSkin> getCatalogList() {
        return localCatalogAvailable ? catalog : Collections.emptyList();
    }

    public void downloadCatalog(OnDownloadDoneListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            localCatalogAvailable = true;
            listener.onDownloadDone(Error.NONE);
        });
    }

    /** A voice not in the catalogue answers NOT_FOUND. */
    public void downloadVoice(long id, OnDownloadDoneListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listed(id) == null) {
                listener.onDownloadDone(Error.NOT_FOUND);
            } else {
                localVoiceSkins.add(id);
                listener.onDownloadDone(Error.NONE);
            }
        });
    }

    public boolean isLocalVoiceSkin(long id) {
        return localVoiceSkins.contains(id);
    }

    /** The voice skin once downloaded, else null. */
    public VoiceSkin getLocalVoiceSkin(long id) {
        return isLocalVoiceSkin(id) ? listed(id) : null;
    }

    private VoiceSkin listed(long id) {
        for (VoiceSkin skin : catalog) {
            if (skin.getId() == id) {
                return skin;
            }
        }
        return null;
    }

    public enum Error { NONE, NOT_FOUND }

    public interface OnDownloadDoneListener {
        void onDownloadDone(Error error);
    }
}
