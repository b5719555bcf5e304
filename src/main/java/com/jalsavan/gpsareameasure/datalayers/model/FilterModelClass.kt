/*
 * Describes one filter entry that may point to a GroupModel; every field has a default, so it can
 * be built with no arguments.
 */
package com.jalsavan.gpsareameasure.datalayers.model

import com.jalsavan.gpsareameasure.datalayers.storages.database.GroupModel

data class FilterModelClass(
    var itemType: Int = 0,
    var title: String? = null,
    var groupModel: GroupModel? = null,
    var landType: String? = "None"
)
