package com.braronia.here_navigation

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import de.fenridex.braronia.commander.app.MainActivity

import io.flutter.plugin.platform.PlatformView

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Leaves no navigation running for the next test: HereNavigation keeps its state across tests. */
fun stopAnyNavigation() {
    HereNavigation.unmuteVoiceNavigation()
    HereNavigation.stopNavigation()
    HereNavigation.fragment = null
}

/** Launches the app as its user does. */
fun launchApp(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/** Runs what waits on the main thread: fragment transactions and the HERE SDK's answers. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The Dart side's call on a channel. */
fun MainActivity.call(channel: String, method: String, arguments: Any? = null) =
    flutterEngine.binaryMessenger.invokeMethod(channel, method, arguments)

/** The Dart side's HereNavigationView, its creation params holding the waypoints given as lat to lng. */
fun MainActivity.createNavigationView(viewId: Int, vararg wayPoints: Pair<Double, Double>): PlatformView =
    flutterEngine.platformViewRegistry.createView(
        findViewById<ViewGroup>(android.R.id.content), "HereNavigationView", viewId,
        mapOf("wayPoints" to wayPoints.map { mapOf("lat" to it.first, "lng" to it.second) }))

/** A finger dragged across the view. */
fun drag(view: View) {
    val time = SystemClock.uptimeMillis()
    listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_UP to 150f)
        .forEach { (action, at) -> view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at, at, 0)) }
}
