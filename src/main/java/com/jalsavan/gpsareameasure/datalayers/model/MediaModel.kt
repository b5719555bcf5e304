/*
 * Describes a media item by path, timestamp, image count and selection flag, and can be written
 * with Java serialization.
 */
package com.jalsavan.gpsareameasure.datalayers.model

import java.io.Serializable

data class MediaModel(
    var path: String = "",
    var dateInLong: Long = 0,
    var imageCount: Int = 0,
    var isSelected: Boolean = false
) : Serializable
