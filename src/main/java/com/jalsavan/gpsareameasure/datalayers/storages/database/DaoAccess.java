package com.jalsavan.gpsareameasure.datalayers.storages.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Access to the MapData and ImageModel tables. Update and delete match rows by id. The lists come
 * back in id order, as java.util.ArrayList.
 */
@Dao
public interface DaoAccess {

    /**
     * An id of 0 makes SQLite assign a new one.
     */
    @Insert
    void insertOnlySingleData(MapData mapData);

    @Update
    void updateData(MapData mapData);

    @Delete
    void deleteData(MapData mapData);

    @Query("SELECT * FROM MapData")
    List<MapData> fetchAllData();

    @Query("SELECT * FROM MapData WHERE type = :type")
    List<MapData> fetchAllDataFromType(String type);

    @Query("SELECT * FROM ImageModel WHERE mapId = :mapId")
    List<ImageModel> getSelectedMapImages(int mapId);

    @Query("DELETE FROM ImageModel WHERE id = :id")
    void deleteImageById(int id);
}
