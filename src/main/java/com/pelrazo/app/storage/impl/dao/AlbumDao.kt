/*
 * Room access to the AlbumEntity table: bulk upsert, and title-ordered paging that can be filtered
 * by a keyword.
 */
package com.pelrazo.app.storage.impl.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.pelrazo.app.storage.impl.entity.AlbumEntity

@Dao
public interface AlbumDao {
  /**
   * REPLACE overwrites any existing album with the same id.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public suspend fun insertAlbums(albums: List<AlbumEntity>)

  @Query(value = "SELECT * FROM AlbumEntity ORDER BY title ASC")
  public fun getAlbumsPaging(): PagingSource<Int, AlbumEntity>

  /**
   * An empty keyword matches every album.
   */
  @Query(value = "SELECT * FROM AlbumEntity WHERE title LIKE '%' || :keyword || '%' OR artist LIKE '%' || :keyword || '%' ORDER BY title ASC")
  public fun getAlbumsPagingByKeyword(keyword: String): PagingSource<Int, AlbumEntity>
}
