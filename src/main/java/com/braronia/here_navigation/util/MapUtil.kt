package com.braronia.here_navigation.util

import android.util.Log

import com.here.android.mpa.common.GeoBoundingBox

import kotlin.math.sqrt

/**
 * map related utility functions
 */
object MapUtil {
  private val TAG = MapUtil::class.java.name

  fun scaleBoundingBox(boundingBox: GeoBoundingBox, scale: Float): GeoBoundingBox {
    val area = boundingBox.areaSize

    val aspectRatio = boundingBox.width / boundingBox.height
    // h * w = area and w / h = aspectRatio, so area 8 with ratio 2 gives h 2, w 4
    val h = sqrt(area / aspectRatio)
    val w = area / h

    val deltaLat = (h.toDouble() * scale - h).toFloat()
    val deltaLon = (w.toDouble() * scale - w).toFloat()

    Log.i(TAG, "bb width: $w - expand lng=$deltaLon")
    Log.i(TAG, "bb height: $h - expand lat=$deltaLat")
    boundingBox.expand(deltaLat, deltaLon)

    // the caller's box is returned, not a copy
    return boundingBox
  }
}
