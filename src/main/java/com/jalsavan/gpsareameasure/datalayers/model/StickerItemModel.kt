/*
 * Pairs an integer item id with a premium flag in one mutable data class.
 */
package com.jalsavan.gpsareameasure.datalayers.model

data class StickerItemModel(
    var itemId: Int,
    var isPremium : Boolean,
)
