/*
 * Room access to the Song table: observable lists ordered by songId, lookups by media-store id or
 * by file path, and single inserts and updates.
 */
package com.pelrazo.app.storage.impl.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.pelrazo.app.storage.impl.entity.SongEntity

import kotlinx.coroutines.flow.Flow

@Dao
public interface SongDao {
  @Query(value = "SELECT * FROM Song ORDER BY songId")
  public fun getAllSongs(): Flow<List<SongEntity>>

  @Query(value = "SELECT * FROM Song WHERE isIgnore = 0 ORDER BY songId")
  public fun getSongsNotIgnored(): Flow<List<SongEntity>>

  @Query(value = "SELECT * FROM Song WHERE `like` = 1 ORDER BY songId")
  public fun getLikedSongs(): Flow<List<SongEntity>>

  @Query(value = "SELECT * FROM Song WHERE albumId = :albumId ORDER BY songId")
  public fun getSongsByAlbumId(albumId: String): Flow<List<SongEntity>>

  /**
   * Both displayName and artist match the keyword as a substring.
   */
  @Query(value = "SELECT * FROM Song WHERE displayName LIKE '%' || :keyword || '%' OR artist LIKE '%' || :keyword || '%' ORDER BY songId")
  public fun searchSongs(keyword: String): Flow<List<SongEntity>>

  /**
   * There is no ORDER BY, so rows come back in no fixed order, and callers that need an order must
   * apply it themselves.
   */
  @Query(value = "SELECT * FROM Song WHERE mediaStoreId IN (:mediaStoreIds)")
  public suspend fun getSongsByMediaStoreIds(mediaStoreIds: List<Long>): List<SongEntity>

  @Query(value = "SELECT * FROM Song WHERE path = :path LIMIT 1")
  public suspend fun getSongByPath(path: String): SongEntity?

  @Insert
  public suspend fun insertSong(song: SongEntity): Long

  /**
   * Matches the row by its primary key, songId.
   */
  @Update
  public suspend fun updateSong(song: SongEntity)
}
