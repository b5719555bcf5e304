/*
 * Bundles two nullable LatLng lists, the points and the curve points, into one mutable value.
 */
package com.jalsavan.gpsareameasure.datalayers.model

import com.google.android.gms.maps.model.LatLng

data class UndoRedoDataModel(
    var arrayPoints: ArrayList<LatLng>?,
    var setOfCurvePoint: ArrayList<LatLng>?
)
