/*
 * Builds a HereNavigationView for each platform view. The first and last entries of the decoded
 * wayPoints list become its origin and destination.
 */
package com.braronia.here_navigation

import android.content.Context

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class HereNavigationViewFactory(private val messenger: BinaryMessenger):
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    lateinit var params: Map<String, Any>

    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        this.params = args as Map<String, Any>

        val wayPoints = createWayPoints()

        // An empty or missing wayPoints list makes first() throw. A single entry gives the same
        // origin and destination, and middle entries are ignored.
        return HereNavigationView(context!!, messenger, viewId, wayPoints.first(), wayPoints.last())
    }

    private fun createWayPoints(): List<Point> {
         return (this.params["wayPoints"] as? List<Map<String, Any>> ?: listOf<Map<String, Any>>())
            .map { wp ->
                val lat = wp["lat"] as Double
                val lng = wp["lng"] as Double
                Point(lat, lng)
            }
    }
}
