// Stand-in for the HERE Android SDK's MapLoader. No map server is reachable here: an update answers
// NO_CONNECTIVITY on the main thread.
package com.here.android.mpa.odml;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class MapLoader {
    private static MapLoader instance;

    private final List<Listener> listeners = new ArrayList<>();
    private boolean updating;

    private MapLoader() {
    }

    public static synchronized MapLoader getInstance() {
        if (instance == null) {
            instance = new MapLoader();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** False when an update is running already: then no answer comes for this call. */
    public boolean performMapDataUpdate() {
        if (updating) {
            return false;
        }
        updating = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            updating = false;
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onPerformMapDataUpdateComplete(null, ResultCode.NO_CONNECTIVITY);
            }
        });
        return true;
    }

    public enum ResultCode { OPERATION_SUCCESSFUL, NO_UPDATE_TO_PERFORM, NO_CONNECTIVITY }

    /**
     * This stub only ever calls onPerformMapDataUpdateComplete; the SDK's MapLoader also checks
     * for updates and lists, installs and uninstalls map packages, and reports those through the
     * other callbacks.
     */
    public interface Listener {
        void onProgress(int percent);

        void onCheckForUpdateComplete(boolean updateAvailable, String currentVersion, String newVersion,
                ResultCode resultCode);

        void onInstallationSize(long cellularSize, long wifiSize);

        void onPerformMapDataUpdateComplete(MapPackage rootMapPackage, ResultCode resultCode);

        void onGetMapPackagesComplete(MapPackage rootMapPackage, ResultCode resultCode);

        void onInstallMapPackagesComplete(MapPackage rootMapPackage, ResultCode resultCode);

        void onUninstallMapPackagesComplete(MapPackage rootMapPackage, ResultCode resultCode);
    }
}
