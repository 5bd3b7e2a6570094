/*
 * Loads one page of a filtered album listing as AlbumEntity objects. The filter lives entirely in
 * the RoomRawQuery passed to the constructor, since convertRows maps whatever rows that query
 * yields. The paging base class supplies the per-page query. convertRows prepares it on a
 * read-only connection from the DAO's database, binds it, reads all seven album columns by name
 * and builds one entity per row. Its mapping is the same as AlbumPagingSource's.
 */
package com.pelrazo.app.storage.impl.dao

import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.pelrazo.app.storage.impl.entity.AlbumEntity

internal class FilteredAlbumPagingSource(
  sourceQuery: RoomRawQuery,
  private val _dao: AlbumDao_Impl,
  db: RoomDatabase,
  vararg tables: String
) : LimitOffsetPagingSource<AlbumEntity>(sourceQuery, db, *tables) {
  protected override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int):
      List<AlbumEntity> = performSuspending(_dao.__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(limitOffsetQuery.sql)
    // Argument binding has to happen before step() runs the statement.
    limitOffsetQuery.getBindingFunction().invoke(_stmt)
    try {
      // Each name is resolved once, before the loop. If the query's result lacks the column, this
      // throws instead of misreading a row.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt,
          "id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt,
          "title")
      val _columnIndexOfArtist: Int = getColumnIndexOrThrow(_stmt,
          "artist")
      val _columnIndexOfArtworkUri: Int =
          getColumnIndexOrThrow(_stmt, "artworkUri")
      val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt,
          "year")
      val _columnIndexOfNumberOfSongs: Int =
          getColumnIndexOrThrow(_stmt, "numberOfSongs")
      val _columnIndexOfDateModified: Int =
          getColumnIndexOrThrow(_stmt, "dateModified")
      val _result: MutableList<AlbumEntity> = mutableListOf()
      // The loop runs until step() reports no more rows. A filter that matches nothing yields an
      // empty list.
      while (_stmt.step()) {
        val _item: AlbumEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpArtist: String
        _tmpArtist = _stmt.getText(_columnIndexOfArtist)
        val _tmpArtworkUri: String?
        if (_stmt.isNull(_columnIndexOfArtworkUri)) {
          _tmpArtworkUri = null
        } else {
          _tmpArtworkUri = _stmt.getText(_columnIndexOfArtworkUri)
        }
        val _tmpYear: Int
        // Stored integers are read as Long and narrowed with toInt for AlbumEntity's Int fields.
        // dateModified is kept as Long.
        _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
        val _tmpNumberOfSongs: Int
        _tmpNumberOfSongs = _stmt.getLong(_columnIndexOfNumberOfSongs).toInt()
        val _tmpDateModified: Long
        _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
        _item =
            AlbumEntity(_tmpId,_tmpTitle,_tmpArtist,_tmpArtworkUri,_tmpYear,_tmpNumberOfSongs,_tmpDateModified)
        _result.add(_item)
      }
      _result
    } finally {
      // The statement is closed whether the loop finishes or an exception escapes it.
      _stmt.close()
    }
  }
}
