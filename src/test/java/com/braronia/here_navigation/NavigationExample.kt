/*
 * Parses the waypoints, launches the app and drives view 1 through its commands, a drag, a stop,
 * an unknown method and disposal. It then starts navigation on the plugin channel from the first
 * waypoint to the last. The local state function idles the main looper before printing, so each
 * printout shows the state after the posted work has run.
 */
package com.braronia.here_navigation

import com.here.android.mpa.guidance.NavigationManager
import com.here.android.mpa.mapping.MapRoute

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Plays the app's Dart side, run by the README's start command: the app is launched, then the plug-in is
 * called through its channels and platform view. Waypoints come from -Dwaypoints="lat,lng;lat,lng;...".
 * Prints every reply and event, and after each step the state that the HERE SDK stand-ins hold.
 */
@RunWith(RobolectricTestRunner::class)
class NavigationExample {
    @Test
    fun run() {
        // "52.5200,13.4050;52.5163,13.3777" gives (52.52, 13.405) and (52.5163, 13.3777). An entry
        // without a comma throws because its second part is missing, extra parts are ignored, and
        // text that is not a number throws.
        val wayPoints = (System.getProperty("waypoints") ?: "52.5200,13.4050;52.5163,13.3777")
            .split(";").map { it.split(",").let { (lat, lng) -> lat.trim().toDouble() to lng.trim().toDouble() } }
        val app = launchApp()
        val view = "here_navigation/view_1"
        fun state(step: String) {
            idle()
            val nav = NavigationManager.getInstance()
            val map = nav.map
            // Null-safe, as after disposal there may be no fragment or map.
            val marker = HereNavigation.fragment?.positionIndicator?.marker?.imageResource
            println("-- $step\n   route: ${map?.mapObjects?.map { (it as MapRoute).route.points }}, voice: " +
                "${nav.voiceGuidanceOptions.voiceSkin}, map update: ${nav.mapUpdateMode}, guidance: ${nav.navigationMode}" +
                "\n   centre: ${map?.center}, zoom: ${map?.zoomLevel}, tilt: ${map?.tilt}, indicator: " +
                marker?.let { app.resources.getResourceEntryName(it) })
        }
        fun call(channel: String, method: String, arguments: Any? = null) {
            println("$channel $method -> ${app.call(channel, method, arguments)}")
            state(method)
        }

        state("app launched")
        call("here_navigation", "getPlatformVersion")
        app.createNavigationView(1, *wayPoints.toTypedArray())
        // Subscribed before the drag, so the drag's event appears in the list.
        val events = app.flutterEngine.binaryMessenger.listen("here_navigation/events_1", null)
        state("view created with waypoints $wayPoints")
        listOf("showRoute", "muteVoiceNavigation", "voiceNavigationMuted", "unmuteVoiceNavigation", "enableRoadView")
            .forEach { call(view, it) }
        drag(HereNavigation.fragment!!.view!!)
        state("finger dragged on the map, events: $events")
        call(view, "stopNavigation")
        call(view, "noSuchMethod")
        app.flutterEngine.platformViewRegistry.disposeView(1)
        state("view disposed")
        // Middle waypoints are not passed here.
        call("here_navigation", "startNavigation", mapOf(
            "originLat" to wayPoints.first().first, "originLng" to wayPoints.first().second,
            "destLat" to wayPoints.last().first, "destLng" to wayPoints.last().second))
    }
}
