package com.jalsavan.gpsareameasure.datalayers.storages.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's database ("map_db"): the MapData table and, from schema version 2, the ImageModel
 * table. Room finds its implementation, MapDatabase_Impl, by name.
 */
@Database(entities = {MapData.class, ImageModel.class}, version = 2, exportSchema = false)
public abstract class MapDatabase extends RoomDatabase {

    public abstract DaoAccess daoAccess();

    /**
     * A new handle on "map_db", built as the screens build theirs.
     */
    public static MapDatabase getInstance(Context context) {
        return Room.databaseBuilder(context.getApplicationContext(), MapDatabase.class, "map_db")
                .allowMainThreadQueries().fallbackToDestructiveMigration().build();
    }
}
