package com.pelrazo.app.storage.impl.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import com.pelrazo.app.storage.impl.entity.ExtraInfoEntity

import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ExtraInfoDao_Impl(
  __db: RoomDatabase,
) : ExtraInfoDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfExtraInfoEntity: EntityInsertAdapter<ExtraInfoEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfExtraInfoEntity = object : EntityInsertAdapter<ExtraInfoEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `extra_info` (`id`,`mediaId`,`lyrics`,`cover`,`delay`,`lyricSourceName`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ExtraInfoEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.mediaId)
        statement.bindText(3, entity.lyrics)
        statement.bindText(4, entity.cover)
        statement.bindLong(5, entity.delay)
        statement.bindText(6, entity.lyricSourceName)
      }
    }
  }

  public override fun insertLyric(lyric: ExtraInfoEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfExtraInfoEntity.insert(_connection, lyric)
  }

  public override fun getLyricWithMediaId(songId: Long): ExtraInfoEntity? {
    val _sql: String = "SELECT * FROM extra_info WHERE mediaId = ? LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, songId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfLyrics: Int = getColumnIndexOrThrow(_stmt, "lyrics")
        val _columnIndexOfCover: Int = getColumnIndexOrThrow(_stmt, "cover")
        val _columnIndexOfDelay: Int = getColumnIndexOrThrow(_stmt, "delay")
        val _columnIndexOfLyricSourceName: Int = getColumnIndexOrThrow(_stmt, "lyricSourceName")
        val _result: ExtraInfoEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMediaId: Long
          _tmpMediaId = _stmt.getLong(_columnIndexOfMediaId)
          val _tmpLyrics: String
          _tmpLyrics = _stmt.getText(_columnIndexOfLyrics)
          val _tmpCover: String
          _tmpCover = _stmt.getText(_columnIndexOfCover)
          val _tmpDelay: Long
          _tmpDelay = _stmt.getLong(_columnIndexOfDelay)
          val _tmpLyricSourceName: String
          _tmpLyricSourceName = _stmt.getText(_columnIndexOfLyricSourceName)
          _result =
              ExtraInfoEntity(_tmpId,_tmpMediaId,_tmpLyrics,_tmpCover,_tmpDelay,_tmpLyricSourceName)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun updateDelay(mediaId: Long, delay: Long?): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "UPDATE extra_info SET delay = ? WHERE mediaId == ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      if (delay == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, delay)
      }
      _argIndex = 2
      _stmt.bindLong(_argIndex, mediaId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun updateLyricsAndSource(
    mediaId: Long,
    lyrics: String,
    sourceName: String,
  ): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "\n        UPDATE extra_info SET lyrics = ?, lyricSourceName = ? \n        WHERE mediaId = ?\n    "
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, lyrics)
      _argIndex = 2
      _stmt.bindText(_argIndex, sourceName)
      _argIndex = 3
      _stmt.bindLong(_argIndex, mediaId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
