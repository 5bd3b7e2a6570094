/*
 * Declares the Room queries for the extra_info table, which is keyed here by media id. Callers
 * insert or replace a whole entity, read it back by media id, and can change only the delay or
 * only the lyrics and source name of existing rows.
 */
package com.pelrazo.app.storage.impl.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.pelrazo.app.storage.impl.entity.ExtraInfoEntity

@Dao
public interface ExtraInfoDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public fun insertLyric(lyric: ExtraInfoEntity)

  /**
   * Returns at most the first matching row, or null when no row has that mediaId.
   */
  @Query(value = "SELECT * FROM extra_info WHERE mediaId = :songId LIMIT 1")
  public fun getLyricWithMediaId(songId: Long): ExtraInfoEntity?

  @Query(value = "UPDATE extra_info SET delay = :delay WHERE mediaId == :mediaId")
  public fun updateDelay(mediaId: Long, delay: Long?)

  /**
   * Changes every row with this mediaId. If no row matches, nothing is inserted.
   */
  @Query(value = """
        UPDATE extra_info SET lyrics = :lyrics, lyricSourceName = :sourceName 
        WHERE mediaId = :mediaId
    """)
  public fun updateLyricsAndSource(
    mediaId: Long,
    lyrics: String,
    sourceName: String,
  )
}
