/*
 * Drives the plugin as the Dart side would, through the launched MainActivity: methods go to the
 * here_navigation channel, and the tests then read the plugin's attached activity,
 * HereNavigation's fragment and the NavigationManager singleton. That singleton and
 * HereNavigation's state outlive a test, so the @After step stops whatever navigation a test
 * began.
 */
package com.braronia.here_navigation

import android.os.Build
import android.view.WindowManager

import com.here.android.mpa.guidance.NavigationManager
import com.here.android.mpa.mapping.MapRoute

import de.fenridex.braronia.commander.app.MainActivity

import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class HereNavigationPluginTest {

    @After
    fun noNavigationLeft() = stopAnyNavigation()

    @Test
    fun appStartAttachesThePluginAndTurnsTheScreenOn() {
        val app = launchApp()

        assertEquals("success", app.call("here_navigation", "getPlatformVersion").kind)
        assertSame(app, HereNavigationPlugin.activity)
        assertNotEquals(0, app.window.attributes.flags and WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
    }

    @Test
    fun platformVersionAndUnknownMethods() {
        val app = launchApp()

        assertEquals("Android ${Build.VERSION.RELEASE}", app.call("here_navigation", "getPlatformVersion").value)
        assertEquals("notImplemented", app.call("here_navigation", "noSuchMethod").kind)
    }

    @Test
    fun startNavigationRunsFromOriginToDestAndASecondStartIsRefused() {
        val app = launchApp()
        // Latitude 52 and longitude 13 are passed as integers, and the route points 52.0 and 13.0
        // below show they are taken as doubles.
        val args = mapOf("originLat" to 52, "originLng" to 13.405, "destLat" to 52.5163, "destLng" to 13)

        assertEquals(true, app.call("here_navigation", "startNavigation", args).value)
        // Guidance starts only once the posted engine start and routing answer run on the main
        // looper.
        idle()
        val navMgr = NavigationManager.getInstance()
        val running = HereNavigation.fragment
        val route = (navMgr.map.mapObjects.single() as MapRoute).route
        assertEquals(NavigationManager.NavigationMode.NAVIGATION, navMgr.navigationMode)
        assertEquals("[52.0,13.405, 52.5163,13.0]", route.points.toString())
        // The map fragment's view is added straight into the activity's content view.
        assertSame(app.findViewById(android.R.id.content), running!!.view!!.parent)

        // The repeated start still replies true; the refusal shows only as a logged exception, and
        // the fragment, route and mode stay the same.
        assertEquals(true, app.call("here_navigation", "startNavigation", args).value)
        idle()
        assertSame(running, HereNavigation.fragment)
        assertSame(route, (navMgr.map.mapObjects.single() as MapRoute).route)
        assertEquals(NavigationManager.NavigationMode.NAVIGATION, navMgr.navigationMode)
        assertTrue(ShadowLog.getLogs().any { it.throwable?.message == "Navigation already running" })
    }

    @Test
    fun lifecycleReplacesTheActivityThenFinishesItAndClearsTheChannel() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val engine = controller.get().flutterEngine

        // Recreation keeps the Flutter engine, so the plugin must attach to the new activity for
        // the channel to keep answering.
        controller.recreate()
        val recreated = controller.get()
        assertSame(engine, recreated.flutterEngine)
        assertSame(recreated, HereNavigationPlugin.activity)
        assertEquals("success", recreated.call("here_navigation", "getPlatformVersion").kind)

        controller.destroy()
        assertTrue(recreated.isFinishing)
        // After destroy the channel answers notImplemented, so its handler is gone.
        assertEquals("notImplemented", recreated.call("here_navigation", "getPlatformVersion").kind)
    }
}
