/*
 * Implements AlbumDao against a RoomDatabase. Inserts go through an insert adapter inside a write
 * transaction. Each paging query is wrapped as a raw query and passed to a paging source, together
 * with the table name it reads.
 */
package com.pelrazo.app.storage.impl.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.util.performSuspending

import com.pelrazo.app.storage.impl.entity.AlbumEntity

import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AlbumDao_Impl(
  __db: RoomDatabase,
) : AlbumDao {
  internal val __db: RoomDatabase

  private val __insertAdapterOfAlbumEntity: AlbumEntityInsertAdapter
  init {
    this.__db = __db
    this.__insertAdapterOfAlbumEntity = AlbumEntityInsertAdapter()
  }

  /**
   * performSuspending is called with read-only false and transaction true, so the whole list is
   * inserted in one transaction.
   */
  public override suspend fun insertAlbums(albums: List<AlbumEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAlbumEntity.insert(_connection, albums)
  }

  public override fun getAlbumsPaging(): PagingSource<Int, AlbumEntity> {
    val _sql: String = "SELECT * FROM AlbumEntity ORDER BY title ASC"
    val _rawQuery: RoomRawQuery = RoomRawQuery(_sql)
    return AlbumPagingSource(_rawQuery, this, __db, "AlbumEntity")
  }

  public override fun getAlbumsPagingByKeyword(keyword: String): PagingSource<Int, AlbumEntity> {
    val _sql: String =
        "SELECT * FROM AlbumEntity WHERE title LIKE '%' || ? || '%' OR artist LIKE '%' || ? || '%' ORDER BY title ASC"
    // The keyword fills two positional placeholders, once for title and once for artist.
    val _rawQuery: RoomRawQuery = RoomRawQuery(_sql) { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, keyword)
      _argIndex = 2
      _stmt.bindText(_argIndex, keyword)
    }
    return FilteredAlbumPagingSource(_rawQuery, this, __db, "AlbumEntity")
  }

  public companion object {
    /**
     * Returns an empty list, because this DAO needs no type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
