/*
 * Checks that MapUtil.scaleBoundingBox grows the given box in place about its centre. Scaling by
 * 1.5 returns the same object, multiplies width and height in metres to within 1 m, and keeps the
 * centre at 52.52, 13.395, halfway between the corners.
 */
package com.braronia.here_navigation.util

import com.here.android.mpa.common.GeoBoundingBox
import com.here.android.mpa.common.GeoCoordinate

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapUtilTest {
    @Test
    fun scalesTheSameBoxAboutItsCentre() {
        val box = GeoBoundingBox(GeoCoordinate(52.53, 13.37), GeoCoordinate(52.51, 13.42))
        val width = box.width
        val height = box.height

        assertSame(box, MapUtil.scaleBoundingBox(box, 1.5F))
        assertEquals(width * 1.5, box.width.toDouble(), 1.0)
        assertEquals(height * 1.5, box.height.toDouble(), 1.0)
        assertEquals(52.52, (box.topLeft.latitude + box.bottomRight.latitude) / 2, 1e-9)
        assertEquals(13.395, (box.topLeft.longitude + box.bottomRight.longitude) / 2, 1e-9)
    }
}
