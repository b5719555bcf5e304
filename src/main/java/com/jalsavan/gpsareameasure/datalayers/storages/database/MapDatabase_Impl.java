/*
 * Builds the Room-managed SQLite storage for saved maps and their images. createOpenHelper wires a
 * RoomOpenHelper whose delegate creates, drops and checks the two tables, and getAutoMigrations
 * supplies the step used when an older file is opened. The open callback stores the live handle in
 * mDatabase and starts the invalidation tracker, which watches the same two tables named in
 * createInvalidationTracker. daoAccess lazily builds one DaoAccess_Impl over this instance, and
 * every caller shares that object.
 */
package com.jalsavan.gpsareameasure.datalayers.storages.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Room implementation of MapDatabase: the `MapData` and `ImageModel` tables at schema version 2. A
 * version 1 database (MapData only) is brought to 2 by adding the ImageModel table, keeping its rows.
 */
public final class MapDatabase_Impl extends MapDatabase {
  /**
   * Cached DAO, created at most once by daoAccess; volatile so a thread reading it outside the
   * lock sees a fully constructed instance.
   */
  private volatile DaoAccess _daoAccess;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The two strings passed to RoomOpenHelper are the expected schema identity; the first is also
    // written into room_master_table by createAllTables, so a newly created file matches it on its
    // next open.
    final SupportSQLiteOpenHelper _openHelper = configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
          @Override
          public void createAllTables(SupportSQLiteDatabase _db) {
            // Every column here must match its TableInfo entry in validateMigration (type, NOT
            // NULL, primary key position), or a database reaching version 2 by migration fails
            // that check.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `MapData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `lat` TEXT, `createdDate` INTEGER NOT NULL, `lon` TEXT, `type` TEXT, `gpsOrnot` INTEGER NOT NULL, `groupName` TEXT, `imagePath` TEXT, `measurementString` TEXT, `description` TEXT, `isSelected` INTEGER NOT NULL)");
            _db.execSQL("CREATE TABLE IF NOT EXISTS `ImageModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imagePath` TEXT, `imageDescription` TEXT, `mapId` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL)");
            _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // The fixed id keeps room_master_table at a single row, since INSERT OR REPLACE
            // overwrites it each time this runs.
            _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"da0a271d96fa03f0e67d5fc415a430f1\")");
          }

          @Override
          public void dropAllTables(SupportSQLiteDatabase _db) {
            // Only the two data tables are dropped; room_master_table stays. Room calls this when
            // a destructive fallback rebuilds the schema.
            _db.execSQL("DROP TABLE IF EXISTS `MapData`");
            _db.execSQL("DROP TABLE IF EXISTS `ImageModel`");
          }

          @Override
          protected void onCreate(SupportSQLiteDatabase _db) {
            // mCallbacks is null when no callback was registered on the builder; otherwise each
            // one is told of the creation in registration order.
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onCreate(_db);
              }
            }
          }

          @Override
          public void onOpen(SupportSQLiteDatabase _db) {
            // Set before the tracker and the callbacks run, so both can query through this handle.
            mDatabase = _db;
            internalInitInvalidationTracker(_db);
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onOpen(_db);
              }
            }
          }

          @Override
          protected void validateMigration(SupportSQLiteDatabase _db) {
            // Builds the expected shape of each table and compares it with what TableInfo.read
            // finds in the file; any difference in columns, foreign keys or indices throws with
            // both descriptions, so the open stops instead of running on a mismatched schema. The
            // last Column argument is the primary key position: 1 for id, 0 for every other
            // column.
            final HashMap<String, TableInfo.Column> _columnsMapData = new HashMap<String, TableInfo.Column>(12);
            _columnsMapData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
            _columnsMapData.put("name", new TableInfo.Column("name", "TEXT", false, 0));
            _columnsMapData.put("lat", new TableInfo.Column("lat", "TEXT", false, 0));
            _columnsMapData.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0));
            _columnsMapData.put("lon", new TableInfo.Column("lon", "TEXT", false, 0));
            _columnsMapData.put("type", new TableInfo.Column("type", "TEXT", false, 0));
            _columnsMapData.put("gpsOrnot", new TableInfo.Column("gpsOrnot", "INTEGER", true, 0));
            _columnsMapData.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0));
            _columnsMapData.put("imagePath", new TableInfo.Column("imagePath", "TEXT", false, 0));
            _columnsMapData.put("measurementString", new TableInfo.Column("measurementString", "TEXT", false, 0));
            _columnsMapData.put("description", new TableInfo.Column("description", "TEXT", false, 0));
            _columnsMapData.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0));
            final HashSet<TableInfo.ForeignKey> _foreignKeysMapData = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesMapData = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoMapData = new TableInfo("MapData", _columnsMapData, _foreignKeysMapData, _indicesMapData);
            final TableInfo _existingMapData = TableInfo.read(_db, "MapData");
            if (! _infoMapData.equals(_existingMapData)) {
              throw new IllegalStateException("Migration didn't properly handle MapData(com.jalsavan.gpsareameasure.datalayers.storages.database.MapData).\n"
                  + " Expected:\n" + _infoMapData + "\n"
                  + " Found:\n" + _existingMapData);
            }
            final HashMap<String, TableInfo.Column> _columnsImageModel = new HashMap<String, TableInfo.Column>(5);
            _columnsImageModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
            _columnsImageModel.put("imagePath", new TableInfo.Column("imagePath", "TEXT", false, 0));
            _columnsImageModel.put("imageDescription", new TableInfo.Column("imageDescription", "TEXT", false, 0));
            _columnsImageModel.put("mapId", new TableInfo.Column("mapId", "INTEGER", true, 0));
            _columnsImageModel.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0));
            // Both sets are empty, so the schema neither links mapId to MapData nor cascades
            // anything to ImageModel when a map row goes.
            final TableInfo _infoImageModel = new TableInfo("ImageModel", _columnsImageModel, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
            final TableInfo _existingImageModel = TableInfo.read(_db, "ImageModel");
            if (! _infoImageModel.equals(_existingImageModel)) {
              throw new IllegalStateException("Migration didn't properly handle ImageModel(com.jalsavan.gpsareameasure.datalayers.storages.database.ImageModel).\n"
                  + " Expected:\n" + _infoImageModel + "\n"
                  + " Found:\n" + _existingImageModel);
            }
          }
        }, "da0a271d96fa03f0e67d5fc415a430f1", "e574ec8b1e43eeb16bb863bcce5f438a"))
        .build());
    return _openHelper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The names must match the tables created above; observers are notified when a write touches
    // either table.
    return new InvalidationTracker(this, "MapData", "ImageModel");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction, so a failure leaves neither table emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MapData`");
      _db.execSQL("DELETE FROM `ImageModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes pending pages into the main file
      // and VACUUM then shrinks it; VACUUM cannot run inside a transaction, so it is skipped while
      // an outer one is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // The DDL must stay identical to the ImageModel statement in createAllTables, because
    // validateMigration checks the migrated file against the same shape. The specs map is never
    // read.
    return Collections.singletonList(new Migration(1, 2) {
      @Override
      public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `ImageModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imagePath` TEXT, `imageDescription` TEXT, `mapId` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL)");
      }
    });
  }

  @Override
  public DaoAccess daoAccess() {
    // Double-checked locking: the unlocked read serves the common case, and the second check under
    // the lock stops two threads that both saw null from building two DAOs.
    if (_daoAccess != null) {
      return _daoAccess;
    } else {
      synchronized(this) {
        if(_daoAccess == null) {
          _daoAccess = new DaoAccess_Impl(this);
        }
        return _daoAccess;
      }
    }
  }
}
