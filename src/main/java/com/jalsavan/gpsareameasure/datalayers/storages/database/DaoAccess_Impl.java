/*
 * Runs the DAO's calls on one RoomDatabase. Each of the four writes opens its own transaction,
 * hands the row or id to a statement prepared once in the constructor, and commits only if nothing
 * threw. Each of the three reads acquires a pooled query, binds its argument and walks the cursor
 * once, copying every column into a new MapData or ImageModel. It closes the cursor and releases
 * the query in finally. The adapters hold SQL tied to __db, so one instance serves every call on
 * that database.
 */
package com.jalsavan.gpsareameasure.datalayers.storages.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of DaoAccess, written as Room's annotation processor (2.4.2) emits it. Every
 * value goes into the SQL as a bound parameter; the list queries return java.util.ArrayList.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DaoAccess_Impl implements DaoAccess {
  // Transactions are begun and ended on this database object, not on the statements.
  private final RoomDatabase __db;

  // Kept for the object's life so its compiled INSERT is reused by every insert call.
  private final EntityInsertionAdapter<MapData> __insertionAdapterOfMapData;

  // Delete and update share one base type that binds a row and runs the statement; the two differ
  // only in their SQL and in the values they bind.
  private final EntityDeletionOrUpdateAdapter<MapData> __deletionAdapterOfMapData;

  private final EntityDeletionOrUpdateAdapter<MapData> __updateAdapterOfMapData;

  // A single compiled DELETE for ImageModel that is reused across calls; each use must acquire it
  // and release it again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteImageById;

  public DaoAccess_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMapData = new EntityInsertionAdapter<MapData>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns the key; any other id is stored as
        // given. OR ABORT makes a clash with an existing id throw and undo the statement:
        // inserting id 7 when row 7 exists fails. The column order here fixes the bind indexes 1
        // to 12 below.
        return "INSERT OR ABORT INTO `MapData` (`id`,`name`,`lat`,`createdDate`,`lon`,`type`,`gpsOrnot`,`groupName`,`imagePath`,`measurementString`,`description`,`isSelected`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MapData value) {
        // The primitive id is bound as it is; a new row carries 0 here, which the SQL turns into
        // NULL.
        stmt.bindLong(1, value.getId());
        // Nullable text columns bind NULL explicitly because bindString rejects a null value.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getLat() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLat());
        }
        // createdDate, gpsOrnot and id are primitives, so they need no null check.
        stmt.bindLong(4, value.getCreatedDate());
        if (value.getLon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLon());
        }
        if (value.getType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getType());
        }
        stmt.bindLong(7, value.getGpsOrnot());
        if (value.getGroupName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGroupName());
        }
        if (value.getImagePath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getImagePath());
        }
        if (value.getMeasurementString() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMeasurementString());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDescription());
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        final int _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(12, _tmp);
      }
    };
    this.__deletionAdapterOfMapData = new EntityDeletionOrUpdateAdapter<MapData>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched, so the other fields of the passed object make no difference. An
        // id with no row deletes nothing and raises no error.
        return "DELETE FROM `MapData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MapData value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfMapData = new EntityDeletionOrUpdateAdapter<MapData>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten from the object, and the row is found by its id. An object
        // whose id matches no row changes nothing, and OR ABORT throws on a constraint clash.
        return "UPDATE OR ABORT `MapData` SET `id` = ?,`name` = ?,`lat` = ?,`createdDate` = ?,`lon` = ?,`type` = ?,`gpsOrnot` = ?,`groupName` = ?,`imagePath` = ?,`measurementString` = ?,`description` = ?,`isSelected` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MapData value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getLat() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLat());
        }
        stmt.bindLong(4, value.getCreatedDate());
        if (value.getLon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLon());
        }
        if (value.getType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getType());
        }
        stmt.bindLong(7, value.getGpsOrnot());
        if (value.getGroupName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGroupName());
        }
        if (value.getImagePath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getImagePath());
        }
        if (value.getMeasurementString() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMeasurementString());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDescription());
        }
        final int _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        // Index 13 is the WHERE id and gets the same value as index 1, so the key never changes:
        // an object with id 4 sets id = 4 where id = 4.
        stmt.bindLong(13, value.getId());
      }
    };
    this.__preparedStmtOfDeleteImageById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // An id with no matching image deletes nothing.
        return "DELETE FROM ImageModel WHERE id = ?";
      }
    };
  }

  @Override
  public void insertOnlySingleData(final MapData mapData) {
    // Room's guard against running this blocking call in a context inherited from a suspending
    // transaction; it throws instead of going on.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMapData.insert(mapData);
      // If insert throws, this line is skipped and endTransaction rolls the insert back. The
      // exception then reaches the caller.
      __db.setTransactionSuccessful();
    } finally {
      // Reached on success and on failure alike, so no transaction is left open on the connection.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteData(final MapData mapData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the row's id and runs the DELETE. Its affected-row count is dropped here, so
      // a caller cannot tell whether a row was removed.
      __deletionAdapterOfMapData.handle(mapData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateData(final MapData mapData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the same transaction pattern as deleteData, and the count of changed rows is
      // discarded here too.
      __updateAdapterOfMapData.handle(mapData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MapData> fetchAllData() {
    // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM MapData";
    // Taken from Room's shared pool with 0 arguments. It has to be released, which the finally
    // below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not first copied into memory; null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Positions are looked up by name once, before the loop, so the column order of SELECT *
      // does not matter. A missing column throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfGpsOrnot = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsOrnot");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
      final int _cursorIndexOfMeasurementString = CursorUtil.getColumnIndexOrThrow(_cursor, "measurementString");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      // Presized to the row count so the list does not grow while it fills.
      final List<MapData> _result = new ArrayList<MapData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MapData _item;
        _item = new MapData();
        final int _tmpId;
        // Primitive columns are read directly; only the text columns get an isNull check.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        // A NULL column is kept as a null field instead of relying on how getString reports it.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpLat;
        if (_cursor.isNull(_cursorIndexOfLat)) {
          _tmpLat = null;
        } else {
          _tmpLat = _cursor.getString(_cursorIndexOfLat);
        }
        _item.setLat(_tmpLat);
        final long _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        _item.setCreatedDate(_tmpCreatedDate);
        final String _tmpLon;
        if (_cursor.isNull(_cursorIndexOfLon)) {
          _tmpLon = null;
        } else {
          _tmpLon = _cursor.getString(_cursorIndexOfLon);
        }
        _item.setLon(_tmpLon);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final int _tmpGpsOrnot;
        _tmpGpsOrnot = _cursor.getInt(_cursorIndexOfGpsOrnot);
        _item.setGpsOrnot(_tmpGpsOrnot);
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        _item.setGroupName(_tmpGroupName);
        final String _tmpImagePath;
        if (_cursor.isNull(_cursorIndexOfImagePath)) {
          _tmpImagePath = null;
        } else {
          _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        }
        _item.setImagePath(_tmpImagePath);
        final String _tmpMeasurementString;
        if (_cursor.isNull(_cursorIndexOfMeasurementString)) {
          _tmpMeasurementString = null;
        } else {
          _tmpMeasurementString = _cursor.getString(_cursorIndexOfMeasurementString);
        }
        _item.setMeasurementString(_tmpMeasurementString);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final boolean _tmpIsSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        // Any nonzero stored value reads as true, 1 or 2 alike; only 0 gives false.
        _tmpIsSelected = _tmp != 0;
        _item.setSelected(_tmpIsSelected);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool even when a lookup or a read
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MapData> fetchAllDataFromType(final String type) {
    // Maps rows the same way as fetchAllData, with one bound argument.
    final String _sql = "SELECT * FROM MapData WHERE type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null type binds NULL. Since type = NULL is never true in SQL, the result is then an empty
    // list, not the rows that have no type.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfGpsOrnot = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsOrnot");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
      final int _cursorIndexOfMeasurementString = CursorUtil.getColumnIndexOrThrow(_cursor, "measurementString");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final List<MapData> _result = new ArrayList<MapData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MapData _item;
        _item = new MapData();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpLat;
        if (_cursor.isNull(_cursorIndexOfLat)) {
          _tmpLat = null;
        } else {
          _tmpLat = _cursor.getString(_cursorIndexOfLat);
        }
        _item.setLat(_tmpLat);
        final long _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        _item.setCreatedDate(_tmpCreatedDate);
        final String _tmpLon;
        if (_cursor.isNull(_cursorIndexOfLon)) {
          _tmpLon = null;
        } else {
          _tmpLon = _cursor.getString(_cursorIndexOfLon);
        }
        _item.setLon(_tmpLon);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final int _tmpGpsOrnot;
        _tmpGpsOrnot = _cursor.getInt(_cursorIndexOfGpsOrnot);
        _item.setGpsOrnot(_tmpGpsOrnot);
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        _item.setGroupName(_tmpGroupName);
        final String _tmpImagePath;
        if (_cursor.isNull(_cursorIndexOfImagePath)) {
          _tmpImagePath = null;
        } else {
          _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        }
        _item.setImagePath(_tmpImagePath);
        final String _tmpMeasurementString;
        if (_cursor.isNull(_cursorIndexOfMeasurementString)) {
          _tmpMeasurementString = null;
        } else {
          _tmpMeasurementString = _cursor.getString(_cursorIndexOfMeasurementString);
        }
        _item.setMeasurementString(_tmpMeasurementString);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final boolean _tmpIsSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp != 0;
        _item.setSelected(_tmpIsSelected);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteImageById(final int id) {
    __db.assertNotSuspendingTransaction();
    // Borrowed and bound before the transaction opens; the binding applies to this call only.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteImageById.acquire();
    int _argIndex = 1;
    // The int id widens to the long that bindLong takes.
    _stmt.bindLong(_argIndex, id);
    // The delete runs in its own transaction, so a failure rolls it back in the same way as the
    // MapData writes.
    __db.beginTransaction();
    try {
      // Returns the number of rows removed, which is ignored here; it is 0 when no image had this
      // id.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends so the next call can reuse the same statement.
      __preparedStmtOfDeleteImageById.release(_stmt);
    }
  }

  @Override
  public List<ImageModel> getSelectedMapImages(final int mapId) {
    final String _sql = "SELECT * FROM ImageModel WHERE mapId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // mapId is a primitive, so there is no null case; a mapId with no images yields an empty list.
    _statement.bindLong(_argIndex, mapId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
      final int _cursorIndexOfImageDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "imageDescription");
      final int _cursorIndexOfMapId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapId");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final List<ImageModel> _result = new ArrayList<ImageModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ImageModel _item;
        _item = new ImageModel();
        // Follows the MapData mapping in compact form: text columns fall back to null, and a
        // nonzero isSelected becomes true.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setImagePath(_cursor.isNull(_cursorIndexOfImagePath) ? null : _cursor.getString(_cursorIndexOfImagePath));
        _item.setImageDescription(_cursor.isNull(_cursorIndexOfImageDescription) ? null : _cursor.getString(_cursorIndexOfImageDescription));
        _item.setMapId(_cursor.getInt(_cursorIndexOfMapId));
        _item.setSelected(_cursor.getInt(_cursorIndexOfIsSelected) != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released in finally, as in the MapData reads.
      _statement.release();
    }
  }
}
