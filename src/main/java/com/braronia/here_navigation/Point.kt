package com.braronia.here_navigation

/**
 * simple geo point
 */
data class Point(val lat: Double, val lng: Double)
