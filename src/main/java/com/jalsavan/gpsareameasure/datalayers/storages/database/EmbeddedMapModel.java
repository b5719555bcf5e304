/*
 * Bundles one MapData with lists of its ImageModel and GroupModel records.
 */
package com.jalsavan.gpsareameasure.datalayers.storages.database;

import java.util.List;

public class EmbeddedMapModel {

    public MapData mapData;

    public List<ImageModel> lstImageModel;

    public List<GroupModel> lstGroupModel;
}
