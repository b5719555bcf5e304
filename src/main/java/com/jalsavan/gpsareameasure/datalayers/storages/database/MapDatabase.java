package com.jalsavan.gpsareameasure.datalayers.storages.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The app's database ("map_db"): the single MapData table at schema version 1. Room finds its
 * implementation, MapDatabase_Impl, by name.
 */
@Database(entities = MapData.class, version = 1, exportSchema = false)
public abstract class MapDatabase extends RoomDatabase {

    public abstract DaoAccess daoAccess();
}
