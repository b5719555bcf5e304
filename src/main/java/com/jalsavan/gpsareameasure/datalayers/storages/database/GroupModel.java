package com.jalsavan.gpsareameasure.datalayers.storages.database;

/**
 * A group of saved maps. Used only as a field type (EmbeddedMapModel, FilterModelClass); schema
 * version 1 has no group table.
 */
public class GroupModel {
}
