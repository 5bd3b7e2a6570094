/*
 * Room access to playlists and their membership rows. Each PlaylistSongCrossRef row links a
 * playlist to a song's mediaStoreId and holds an insert time and a sortOrder. Song lists join
 * those rows to Song and order them by sortOrder, then insertTime, then mediaId, all descending,
 * so the highest sortOrder comes first. Methods that are neither suspend nor Flow block the
 * calling thread and must run off the main thread.
 */
package com.pelrazo.app.storage.impl.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.pelrazo.app.storage.impl.entity.PlaylistEntity
import com.pelrazo.app.storage.impl.entity.PlaylistSongCrossRefEntity
import com.pelrazo.app.storage.impl.entity.PlaylistWithSongsEntity
import com.pelrazo.app.storage.impl.entity.SongEntity

import kotlinx.coroutines.flow.Flow

@Dao
public interface PlaylistDao {
  /**
   * IGNORE skips rows whose (playlistId, mediaId) already exists, so re-adding a song keeps its
   * old position.
   */
  @Insert(onConflict = OnConflictStrategy.IGNORE)
  public suspend fun insertListItems(songs: List<PlaylistSongCrossRefEntity>)

  @Insert(onConflict = OnConflictStrategy.IGNORE)
  public suspend fun insertListItem(songs: PlaylistSongCrossRefEntity)

  /**
   * Blocks the calling thread and returns the new row id.
   */
  @Insert
  public fun insertPlaylistAndGetId(list: PlaylistEntity): Long

  @Delete
  public suspend fun deleteListItem(song: PlaylistSongCrossRefEntity)

  /**
   * The transaction keeps the playlist rows and their related songs consistent with each other
   * while they are read.
   */
  @Transaction
  @Query(value = "SELECT * FROM Playlist")
  public fun getPlaylistsWithSongs(): List<PlaylistWithSongsEntity>

  @Transaction
  @Query(value = "SELECT * FROM Playlist")
  public fun getAllPlaylist(): Flow<List<PlaylistEntity>>

  @Query(value = "SELECT * FROM Playlist WHERE playlistId == :playlistId")
  public fun getPlayListByIdFlow(playlistId: Long): Flow<PlaylistEntity?>

  /**
   * The inner join drops membership rows whose mediaId has no Song row.
   */
  @Query(value = "SELECT s.* FROM Song as s JOIN PlaylistSongCrossRef as psc ON s.mediaStoreId = psc.mediaId WHERE psc.playlistId = :playlistId ORDER BY psc.sortOrder DESC, psc.insertTime DESC, psc.mediaId DESC")
  public fun getSongsByPlaylistId(playlistId: Long): List<SongEntity>

  /**
   * playlistId is never null in PlaylistSongCrossRef, so the NOT IN test is not defeated by a NULL
   * in the subquery.
   */
  @Query(value = "SELECT * FROM Playlist WHERE playlistId NOT IN (SELECT playlistId FROM PlaylistSongCrossRef WHERE mediaId == :mediaId)")
  public fun getPlaylistsNotHavingSong(mediaId: Long): Flow<List<PlaylistEntity>>

  /**
   * Counts joined rows, so membership rows without a matching song are not counted. The Flow emits
   * again when either table changes.
   */
  @Query(value = "SELECT COUNT(*) FROM Song as s JOIN PlaylistSongCrossRef as psc ON s.mediaStoreId = psc.mediaId WHERE psc.playlistId = :playlistId")
  public fun getSongSizeByPlaylistId(playlistId: Long): Flow<Int>

  @Query(value = "SELECT COUNT(*) FROM Song as s JOIN PlaylistSongCrossRef as psc ON s.mediaStoreId = psc.mediaId WHERE psc.playlistId = :playlistId")
  public fun getSongSizeByPlaylistIdOnce(playlistId: Long): Int

  @Query(value = """
        SELECT DISTINCT s.albumId FROM Song AS s
           JOIN PlaylistSongCrossRef AS psc ON s.mediaStoreId = psc.mediaId
           WHERE psc.playlistId = :playlistId
           ORDER BY psc.sortOrder DESC, psc.insertTime DESC, psc.mediaId DESC
           LIMIT 4
    """)
  /**
   * Returns at most four distinct album ids, taken from the songs in the playlist.
   */
  public fun getCoverAlbumIds(playlistId: Long): Flow<List<Long>>

  @Query(value = """
        SELECT s.* FROM Song AS s
           JOIN PlaylistSongCrossRef AS psc ON s.mediaStoreId = psc.mediaId
           WHERE psc.playlistId = :playlistId
                      AND (s.displayName LIKE '%' || :keyword || '%'
                  OR s.artist LIKE '%' || :keyword || '%')
           ORDER BY psc.sortOrder DESC, psc.insertTime DESC, psc.mediaId DESC
    """)
  /**
   * An empty keyword matches every song in the playlist.
   */
  public fun getSongsPagingByPlaylistId(playlistId: Long, keyword: String): PagingSource<Int, SongEntity>

  /**
   * Returns null when the playlist has no rows, because MAX over no rows is NULL.
   */
  @Query(value = "SELECT MAX(sortOrder) FROM PlaylistSongCrossRef WHERE playlistId = :playlistId")
  public fun getMaxSortOrderByPlaylistId(playlistId: Long): Long?

  @Query(value = "SELECT s.mediaStoreId FROM Song as s JOIN PlaylistSongCrossRef as psc ON s.mediaStoreId = psc.mediaId WHERE psc.playlistId = :playlistId ORDER BY psc.sortOrder DESC, psc.insertTime DESC, psc.mediaId DESC")
  public fun getMediaIdsByPlaylistId(playlistId: Long): List<Long>

  @Query(value = "update Playlist set needUpdate = 1 where playlistId = :playlistId")
  public fun setNeedUpdate(playlistId: Long)

  @Query(value = "update Playlist set playlistName = :newName where playlistId = :playlistId")
  public suspend fun renamePlaylist(playlistId: Long, newName: String)

  /**
   * The count is incremented inside SQL, so it is updated without being read first.
   */
  @Query(value = "update Playlist set playTimes = playTimes + 1 where playlistId = :playlistId")
  public fun addPlayTimes(playlistId: Long)

  /**
   * SQLite table names are not case-sensitive, so "playlist" matches the Playlist table.
   */
  @Query(value = "DELETE FROM playlist WHERE playlistId == :playlistId")
  public suspend fun deleteById(playlistId: Long)

  @Query(value = "UPDATE PlaylistSongCrossRef SET sortOrder = :sortOrder WHERE playlistId = :playlistId AND mediaId = :mediaId")
  public fun updateSortOrder(
    playlistId: Long,
    mediaId: Long,
    sortOrder: Long,
  )
}
