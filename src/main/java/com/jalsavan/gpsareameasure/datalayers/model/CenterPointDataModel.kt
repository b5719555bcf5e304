/*
 * Groups a start, end and center LatLng with a distance that, unlike the points, can be
 * reassigned.
 */
package com.jalsavan.gpsareameasure.datalayers.model

import com.google.android.gms.maps.model.LatLng

data class CenterPointDataModel(
    val startPoint: LatLng,
    val endPoint: LatLng,
    val centerPoint: LatLng,
    var distance: Double
)
