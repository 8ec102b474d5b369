/*
 * Tests the HereNavigationView platform view: a view created with id n answers on
 * here_navigation/view_n and sends events on here_navigation/events_n, and its creation params
 * carry the waypoints. Each test creates views and runs the main looper with idle, so the posted
 * engine start, voice downloads and routing answers arrive. It then reads the NavigationManager
 * singleton and the fragment HereNavigation holds. JUnit builds a new instance per test, so each
 * test launches its own app, while the singletons carry over and are reset after each test.
 */
package com.braronia.here_navigation

import com.here.android.mpa.common.GeoCoordinate
import com.here.android.mpa.guidance.NavigationManager
import com.here.android.mpa.guidance.NavigationManager.MapUpdateMode
import com.here.android.mpa.guidance.NavigationManager.NavigationMode
import com.here.android.mpa.mapping.MapRoute
import com.here.android.mpa.routing.CoreRouter
import com.here.android.mpa.routing.RoutePlan
import com.here.android.mpa.routing.RouteResult
import com.here.android.mpa.routing.RouteWaypoint
import com.here.android.mpa.routing.RoutingError

import android.os.Looper

import java.io.File

import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class HereNavigationViewTest {
    private val origin = 52.5200 to 13.4050
    private val dest = 52.5163 to 13.3777
    private val navMgr = NavigationManager.getInstance()
    private val app = launchApp()

    @After
    fun noNavigationLeft() = stopAnyNavigation()

    private fun routesOnMap() = navMgr.map.mapObjects.map { (it as MapRoute).route }

    /**
     * The indicator image tells road view (position_indicator) from the free map
     * (position_indicator_dot).
     */
    private fun marker() = HereNavigation.fragment!!.positionIndicator.marker.imageResource

    @Test
    fun viewStartsGuidanceFromFirstToLastWaypoint() {
        // Of three waypoints only the first and last form the route: 52.0,13.0 is missing from the
        // drawn points below.
        val view = app.createNavigationView(1, origin, 52.0 to 13.0, dest)
        idle()

        assertSame(view.view, HereNavigation.fragment!!.view!!.parent)
        assertEquals("[52.52,13.405, 52.5163,13.3777]", routesOnMap().single().points.toString())
        // Guidance starts centred on the origin at zoom 18, tilted 60 degrees, with speed limit
        // announcements off and a German text-to-speech voice.
        assertEquals("52.52,13.405", navMgr.map.center.toString())
        assertEquals(18.0, navMgr.map.zoomLevel, 0.0)
        assertEquals(60F, navMgr.map.tilt)
        assertEquals(R.drawable.position_indicator, marker())
        assertEquals(NavigationMode.NAVIGATION, navMgr.navigationMode)
        assertEquals(MapUpdateMode.ROADVIEW, navMgr.mapUpdateMode)
        assertFalse(NavigationManager.AudioEvent.SPEED_LIMIT in navMgr.enabledAudioEvents)
        assertEquals("ger", navMgr.voiceGuidanceOptions.voiceSkin.marcCode)
        assertTrue(navMgr.voiceGuidanceOptions.voiceSkin.isTts)
    }

    @Test
    fun viewMutedBeforeItsStartStartsMuted() {
        app.createNavigationView(1, origin, dest)
        // The mute arrives before idle lets the engine start; it still answers true and is applied
        // once guidance runs.
        assertEquals(true, app.call("here_navigation/view_1", "muteVoiceNavigation").value)
        idle()

        assertEquals(NavigationMode.NAVIGATION, navMgr.navigationMode)
        assertEquals(100003001L, navMgr.voiceGuidanceOptions.voiceSkin.id)
    }

    @Test
    fun viewCommands() {
        app.createNavigationView(1, origin, dest)
        idle()
        val channel = "here_navigation/view_1"

        assertEquals(true, app.call(channel, "showRoute").value)
        val routeBox = routesOnMap().single().boundingBox
        // showRoute leaves road view and zooms to the route's box grown by a fifth: a route box
        // 1000 m high is shown about 1200 m high, within 1 m.
        val shown = navMgr.map.lastZoomBox
        assertEquals(MapUpdateMode.NONE, navMgr.mapUpdateMode)
        assertEquals(routeBox.height * 1.2, shown.height.toDouble(), 1.0)
        assertEquals(routeBox.width * 1.2, shown.width.toDouble(), 1.0)
        assertEquals(R.drawable.position_indicator_dot, marker())

        assertEquals(true, app.call(channel, "muteVoiceNavigation").value)
        assertEquals(100003001L, navMgr.voiceGuidanceOptions.voiceSkin.id)
        assertEquals(true, app.call(channel, "voiceNavigationMuted").value)
        assertEquals(true, app.call(channel, "unmuteVoiceNavigation").value)
        assertEquals("ger", navMgr.voiceGuidanceOptions.voiceSkin.marcCode)
        assertEquals(false, app.call(channel, "voiceNavigationMuted").value)

        assertEquals(true, app.call(channel, "enableRoadView").value)
        assertEquals(MapUpdateMode.ROADVIEW, navMgr.mapUpdateMode)
        assertEquals(R.drawable.position_indicator, marker())

        // An unknown method answers notImplemented and leaves guidance running until
        // stopNavigation.
        assertEquals("notImplemented", app.call(channel, "noSuchMethod").kind)
        assertEquals(true, app.call(channel, "stopNavigation").value)
        assertEquals(NavigationMode.NONE, navMgr.navigationMode)
        assertFalse(HereNavigation.navigationRunning)
    }

    @Test
    fun dragOnTheMapLeavesRoadViewAndTellsTheSubscriber() {
        app.createNavigationView(1, origin, dest)
        idle()
        val map = HereNavigation.fragment!!.view!!

        // A drag gives one move after the down, which starts a pan and leaves road view.
        drag(map)
        idle()
        assertEquals(MapUpdateMode.NONE, navMgr.mapUpdateMode)
        assertEquals(R.drawable.position_indicator_dot, marker())

        // The listener is added after the first drag, so only the second drag's event is caught.
        // That event is sent even though road view was already off.
        val events = app.flutterEngine.binaryMessenger.listen("here_navigation/events_1", null)
        drag(map)
        idle()
        assertEquals(listOf(mapOf("event" to "roadview-disabled")), events)
    }

    @Test
    fun secondViewTakesTheMapAndDisposingItStopsNavigation() {
        val first = app.createNavigationView(1, origin, dest)
        idle()
        // The second view takes the one map fragment and leaves the first view's container empty,
        // with no idle needed.
        val second = app.createNavigationView(2, origin, dest)

        assertSame(second.view, HereNavigation.fragment!!.view!!.parent)
        assertEquals(0, (first.view as android.view.ViewGroup).childCount)

        // Disposing the view that holds the fragment removes it and ends guidance.
        app.flutterEngine.platformViewRegistry.disposeView(2)
        idle()
        assertNull(app.supportFragmentManager.findFragmentByTag("map-fragment"))
        assertEquals(NavigationMode.NONE, navMgr.navigationMode)
        assertFalse(HereNavigation.navigationRunning)
    }

    @Test
    fun failuresReachOnErrorAndAStopBeforeStartRunsOnceStarted() {
        // A single waypoint gives a routing error and no guidance.
        app.createNavigationView(1, origin)
        idle()
        assertFalse(HereNavigation.navigationRunning)

        // A file where the .here-maps disk cache folder should be makes the map engine's start
        // fail, since the folder can't be made. The file is deleted afterwards so later views can
        // make the folder.
        val diskCache = File(app.getExternalFilesDir(null), ".here-maps")
        diskCache.deleteRecursively()
        diskCache.writeText("not a folder")
        app.createNavigationView(2, origin, dest)
        idle()
        diskCache.delete()

        val errors = ShadowLog.getLogs().filter { it.msg == "Navigation error" }.map { it.throwable.message!! }
        // Both failures are logged as Navigation error with the cause's message, in the order the
        // views were created.
        assertEquals(2, errors.size)
        assertTrue(errors[0].startsWith("Routing error"))
        assertTrue(errors[1].startsWith("disk cache folder can't be made"))
        assertEquals(NavigationMode.NONE, navMgr.navigationMode)

        app.createNavigationView(3, origin, dest)
        app.supportFragmentManager.executePendingTransactions() // the map view exists, its engine loads
        assertTrue(HereNavigation.navigationRunning)
        repeat(2) { shadowOf(Looper.getMainLooper()).runOneTask() } // the engine is ready, the route not yet
        // showRoute before the route exists still answers true.
        assertEquals(true, app.call("here_navigation/view_3", "showRoute").value)
        // The stop comes before guidance has started; after idle guidance is off, so the stop took
        // effect once the start ended.
        app.call("here_navigation/view_3", "stopNavigation")
        idle()
        assertEquals(NavigationMode.NONE, navMgr.navigationMode)
        assertFalse(HereNavigation.navigationRunning)
    }

    @Test
    fun rerouteReplacesTheDrawnRouteUnlessItFailed() {
        app.createNavigationView(1, origin, dest)
        idle()
        // Set in the router's callback, which idle delivers; reading it before that would throw.
        lateinit var rerouted: RouteResult
        val plan = RoutePlan()
        listOf(origin, 52.518 to 13.39, dest).forEach { plan.addWaypoint(RouteWaypoint(GeoCoordinate(it.first, it.second))) }
        CoreRouter().calculateRoute(plan, object : CoreRouter.Listener {
            override fun onProgress(percent: Int) {}
            override fun onCalculateRouteFinished(results: MutableList<RouteResult>, error: RoutingError) {
                rerouted = results.first()
            }
        })
        idle()

        // A successful reroute replaces the drawn route with the new one, while a failed one with
        // no result keeps the old route.
        navMgr.rerouteEnded(rerouted, RoutingError.NONE)
        assertSame(rerouted.route, routesOnMap().single())
        navMgr.rerouteEnded(null, RoutingError.INVALID_PARAMETERS)
        assertSame(rerouted.route, routesOnMap().single())
    }
}
