/*
 * Hosts a HERE map inside a Flutter platform view, with a method channel for navigation commands
 * and an event channel that forwards road-view-disabled notices. If no navigation is running,
 * construction creates a map fragment; once the fragment's view exists, that view is moved into
 * navView and navigation starts. If navigation is already running, the existing fragment's view is
 * moved into this view instead. dispose stops any running navigation, removes the fragment and
 * sets navView to null, which the pending fragment callback checks.
 */
package com.braronia.here_navigation

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

internal class HereNavigationView(context: Context, messenger: BinaryMessenger, viewId: Int, origin: Point, dest: Point): PlatformView, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {

    companion object {
        private val TAG = HereNavigationView.javaClass.name
    }

    /**
     * This view is created before init runs, so it is non-null during setup. getView must not be
     * called after dispose, because navView is then null and !! would throw.
     */
    var navView: RelativeLayout? = RelativeLayout(context)

    private var eventSink: EventChannel.EventSink? = null

    /**
     * The viewId suffix gives each view its own channels.
     */
    private val methodChannel = MethodChannel(messenger, "here_navigation/view_${viewId}")
    private val eventChannel = EventChannel(messenger, "here_navigation/events_${viewId}")

    init {
        // method call
        methodChannel.setMethodCallHandler(this)
        // eventChannel
        eventChannel.setStreamHandler(this)

        setupNavigationFragment(origin, dest)
    }

    private fun setupNavigationFragment(origin: Point, dest: Point) {

        val activity = HereNavigationPlugin.activity as FragmentActivity

        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        if (!HereNavigation.navigationRunning) {
            val fm = activity.supportFragmentManager
            lateinit var fragment: ViewCreationAwareHereMapFragment

            fragment = ViewCreationAwareHereMapFragment { mapView ->
                run {
                    // A view disposed before the map view exists starts nothing and drops its fragment.
                    if (navView == null) {
                        fm.beginTransaction().remove(fragment).commit()
                        return@run
                    }
                    navView!!.addView(mapView, layoutParams)

                    HereNavigation.startNavigation(activity, fragment, listOf(origin, dest), onError = {error ->
                        Log.e(TAG, "Navigation error", error)
                    })

                    // runOnUiThread delivers the event on the main thread, which Flutter requires
                    // for channel messages. While no Dart listener exists, eventSink is null and
                    // the event is dropped.
                    HereNavigation.onRoadViewDisabled = {
                        activity.runOnUiThread {
                            eventSink?.success(mapOf("event" to "roadview-disabled"))
                        }
                    }
                }
            }

            // The fragment is added without a container id, so it is not placed in any layout. Its
            // view reaches the screen only through navView.addView in the callback.
            fm.beginTransaction().add(fragment, "map-fragment").commit()
        } else {
            // map fragment already exists, simply add it here
            (HereNavigation.fragment!!.view!!.parent as RelativeLayout).removeAllViews()
            // The old parent is emptied first because Android refuses to add a view that still has
            // a parent.
            navView!!.addView(HereNavigation.fragment!!.view!!, layoutParams)
        }
    }

    override fun getView(): View {
        return navView!!
    }

    override fun dispose() {

        val activity = HereNavigationPlugin.activity as FragmentActivity
        val fm = activity.supportFragmentManager
        // Only a running navigation owns a fragment that needs removing here. A fragment still
        // waiting for its view removes itself in its callback once navView is null.
        if (HereNavigation.navigationRunning) {
            // remove the constructed map view
            fm.beginTransaction().remove(HereNavigation.fragment!!).commit()

            HereNavigation.stopNavigation()
        }

        methodChannel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
        navView = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "stopNavigation" -> {
                HereNavigation.stopNavigation()
                result.success(true)
            }
            "showRoute" -> {
                HereNavigation.showRoute()
                result.success(true)
            }
            "muteVoiceNavigation" -> {
                HereNavigation.muteVoiceNavigation()
                result.success(true)
            }
            "unmuteVoiceNavigation" -> {
                HereNavigation.unmuteVoiceNavigation()
                result.success(true)
            }
            "voiceNavigationMuted" -> {
                // This command returns the mute state itself rather than true, unlike the other
                // commands.
                result.success(HereNavigation.voiceNavigationMuted())
            }
            "enableRoadView" -> {
                HereNavigation.enableRoadView()
                result.success(true)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

}
