// Stand-in for the HERE Android SDK's NavigationManager, the guidance engine. It follows no device: it holds
// the route navigated, its map, settings and reroute listeners; rerouteEnded plays the engine's reroute.
package com.here.android.mpa.guidance;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.routing.Route;
import com.here.android.mpa.routing.RouteResult;
import com.here.android.mpa.routing.RoutingError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public final class NavigationManager {
    /** The one speed of this stand-in, in m/s (50 km/h), for the time to arrival. */
    private static final double SPEED = 50 / 3.6;
    private static NavigationManager instance;

    private final VoiceGuidanceOptions voiceGuidanceOptions = new VoiceGuidanceOptions();
    private final AudioPlayer audioPlayer = new AudioPlayer();
    private final List<WeakReference<RerouteListener>> rerouteListeners = new ArrayList<>();
    private Map map;
    private MapUpdateMode mapUpdateMode = MapUpdateMode.NONE;
    private EnumSet<AudioEvent> enabledAudioEvents = EnumSet.allOf(AudioEvent.class);
    private NavigationMode navigationMode = NavigationMode.NONE;
    private Route route;

    private NavigationManager() {
    }

    public static synchronized NavigationManager getInstance() {
        if (instance == null) {
            instance = new NavigationManager();
        }
        return instance;
    }

    public Map getMap() {
        return map;
    }

    public void setMap(Map map) {
        this.map = map;
    }

    public MapUpdateMode getMapUpdateMode() {
        return mapUpdateMode;
    }

    public void setMapUpdateMode(MapUpdateMode mapUpdateMode) {
        this.mapUpdateMode = mapUpdateMode;
    }

    public EnumSet<AudioEvent> getEnabledAudioEvents() {
        return EnumSet.copyOf(enabledAudioEvents);
    }

    public void setEnabledAudioEvents(EnumSet<AudioEvent> enabledAudioEvents) {
        this.enabledAudioEvents = EnumSet.copyOf(enabledAudioEvents);
    }

    /** This stand-in gives no speed warning: there is none to stop. */
    public void stopSpeedWarning() {
    }

    public VoiceGuidanceOptions getVoiceGuidanceOptions() {
        return voiceGuidanceOptions;
    }

    public AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public void addRerouteListener(WeakReference<RerouteListener> listener) {
        rerouteListeners.add(listener);
    }

    public void removeRerouteListener(RerouteListener listener) {
        rerouteListeners.removeIf(reference -> reference.get() == null || reference.get() == listener);
    }

    /** This stand-in follows no device: it gives no instructions or positions to listen to. */
    public void addNewInstructionEventListener(WeakReference<NewInstructionEventListener> listener) {
    }

    public void addPositionListener(WeakReference<PositionListener> listener) {
    }

    /** Guidance needs a map to run on: without one it answers INVALID_OPERATION. */
    public Error startNavigation(Route route) {
        if (map == null) {
            return Error.INVALID_OPERATION;
        }
        this.route = route;
        navigationMode = NavigationMode.NAVIGATION;
        return Error.NONE;
    }

    public NavigationMode getNavigationMode() {
        return navigationMode;
    }

    public void stop() {
        route = null;
        navigationMode = NavigationMode.NONE;
    }

    /** The route's whole length in metres, as the device doesn't move here; 0 with no route. */
    public long getDestinationDistance() {
        return route == null ? 0 : route.getLength();
    }

    /** Seconds to arrival at this stand-in's one speed. */
    public long getTta(Route.TrafficPenaltyMode mode, boolean wholeRoute) {
        return Math.round(getDestinationDistance() / SPEED);
    }

    /** Where the first leg ends, the next turn on a route of straight legs; null with no route. */
    public GeoCoordinate getNextManeuver() {
        return route == null ? null : route.getPoints().get(1);
    }

    /** The engine's part: a reroute has ended. */
    public void rerouteEnded(RouteResult result, RoutingError error) {
        for (WeakReference<RerouteListener> reference : new ArrayList<>(rerouteListeners)) {
            RerouteListener listener = reference.get();
            if (listener != null) {
                listener.onRerouteEnd(result, error);
            }
        }
    }

    public enum MapUpdateMode { NONE, ROADVIEW }

    public enum AudioEvent { MANEUVER, SPEED_LIMIT }

    public enum NavigationMode { NONE, NAVIGATION }

    public enum Error { NONE, INVALID_OPERATION }

    public abstract static class RerouteListener {
        public void onRerouteEnd(RouteResult routeResult, RoutingError error) {
        }
    }

    public abstract static class NewInstructionEventListener {
        public void onNewInstructionEvent() {
        }
    }

    public abstract static class PositionListener {
        public void onPositionUpdated(GeoPosition position) {
        }
    }
}
