/*
 * Implements SongDao with hand-written SQL over a SQLite connection. Queries that return a Flow go
 * through __songsFlow. One-shot reads run through performSuspending as read-only work outside a
 * transaction, and writes run inside a transaction. Every read uses __readSongEntities to turn
 * rows into SongEntity, and both write adapters use __bindSongEntity. A column added to Song
 * therefore has to be added to the table SQL, both statements, the binder and the reader, with
 * their positions kept aligned.
 */
package com.pelrazo.app.storage.impl.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.pelrazo.app.storage.impl.entity.SongEntity

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SongDao_Impl(
  __db: RoomDatabase,
) : SongDao {
  private val __db: RoomDatabase

  /**
   * The insert adapter runs the INSERT for one entity and returns its row id through
   * insertAndReturnId.
   */
  private val __insertAdapterOfSongEntity: EntityInsertAdapter<SongEntity>

  /**
   * The update adapter runs the UPDATE and binds the WHERE key after the SET values.
   */
  private val __updateAdapterOfSongEntity: EntityDeleteOrUpdateAdapter<SongEntity>
  init {
    this.__db = __db
    // Positional parameters 1 to 21 follow the column order that __bindSongEntity binds in.
    this.__insertAdapterOfSongEntity = object : EntityInsertAdapter<SongEntity>() {
      // OR ABORT fails the insert on a constraint conflict, such as a repeated songId.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `Song` (`songId`,`mediaStoreId`,`path`,`displayName`,`artist`,`size`,`like`,`duration`,`sort`,`sortName`,`mimeType`,`albumId`,`album`,`sampleRate`,`bitRate`,`channels`,`digit`,`isIgnore`,`dateModified`,`codec`,`waveformData`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SongEntity) {
        __bindSongEntity(statement, entity)
      }
    }
    // The update reuses the same 21 bindings for SET and adds parameter 22 for the WHERE clause.
    this.__updateAdapterOfSongEntity = object : EntityDeleteOrUpdateAdapter<SongEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `Song` SET `songId` = ?,`mediaStoreId` = ?,`path` = ?,`displayName` = ?,`artist` = ?,`size` = ?,`like` = ?,`duration` = ?,`sort` = ?,`sortName` = ?,`mimeType` = ?,`albumId` = ?,`album` = ?,`sampleRate` = ?,`bitRate` = ?,`channels` = ?,`digit` = ?,`isIgnore` = ?,`dateModified` = ?,`codec` = ?,`waveformData` = ? WHERE `songId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SongEntity) {
        __bindSongEntity(statement, entity)
        val _tmpSongId: Long? = entity.songId
        // A null songId binds NULL, which equals nothing in SQL, so no row is updated.
        if (_tmpSongId == null) {
          statement.bindNull(22)
        } else {
          statement.bindLong(22, _tmpSongId)
        }
      }
    }
  }

  /**
   * Queries with no parameters pass an empty binding lambda.
   */
  public override fun getAllSongs(): Flow<List<SongEntity>> =
      __songsFlow("SELECT * FROM Song ORDER BY songId") { }

  public override fun getSongsNotIgnored(): Flow<List<SongEntity>> =
      __songsFlow("SELECT * FROM Song WHERE isIgnore = 0 ORDER BY songId") { }

  public override fun getLikedSongs(): Flow<List<SongEntity>> =
      __songsFlow("SELECT * FROM Song WHERE `like` = 1 ORDER BY songId") { }

  public override fun getSongsByAlbumId(albumId: String): Flow<List<SongEntity>> =
      __songsFlow("SELECT * FROM Song WHERE albumId = ? ORDER BY songId") { _stmt ->
    _stmt.bindText(1, albumId)
  }

  /**
   * The same keyword is bound twice, because each ? is a separate positional parameter.
   */
  public override fun searchSongs(keyword: String): Flow<List<SongEntity>> =
      __songsFlow("SELECT * FROM Song WHERE displayName LIKE '%' || ? || '%' OR artist LIKE '%' || ? || '%' ORDER BY songId") { _stmt ->
    _stmt.bindText(1, keyword)
    _stmt.bindText(2, keyword)
  }

  /**
   * The IN list is built at call time with one placeholder per id, because the count varies. For
   * three ids the SQL ends with IN (?,?,?), and the ids bind to 1, 2 and 3.
   */
  public override suspend fun getSongsByMediaStoreIds(mediaStoreIds: List<Long>): List<SongEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM Song WHERE mediaStoreId IN (")
    val _inputSize: Int = mediaStoreIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The two flags mean read-only and not in a transaction.
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        for (_item: Long in mediaStoreIds) {
          // Parameters are 1-based, so the first id binds to index 1.
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        __readSongEntities(_stmt)
      }
    }
  }

  /**
   * LIMIT 1 with firstOrNull returns the first matching row, or null when no song has this path.
   */
  public override suspend fun getSongByPath(path: String): SongEntity? {
    val _sql: String = "SELECT * FROM Song WHERE path = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _stmt.bindText(1, path)
        __readSongEntities(_stmt).firstOrNull()
      }
    }
  }

  /**
   * Returns the row id of the inserted song.
   */
  public override suspend fun insertSong(song: SongEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSongEntity.insertAndReturnId(_connection, song)
  }

  /**
   * Runs as a write in a transaction, and the adapter executes the UPDATE for this one entity.
   */
  public override suspend fun updateSong(song: SongEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSongEntity.handle(_connection, song)
  }

  /**
   * Re-runs the query and emits a new list each time the Song table changes.
   */
  private fun __songsFlow(_sql: String, _bind: (SQLiteStatement) -> Unit): Flow<List<SongEntity>> =
      createFlow(__db, false, arrayOf("Song")) { _connection ->
    _connection.prepare(_sql).use { _stmt ->
      _bind(_stmt)
      // Runs on each re-query, and use closes the statement after the rows are read. Only the Song
      // table is observed, so changes to other tables do not re-run these queries.
      __readSongEntities(_stmt)
    }
  }

  /**
   * Binds parameters 1 to 21 in the column order of both write statements. A nullable songId or
   * waveformData binds NULL when absent, and booleans bind as 1 or 0.
   */
  private fun __bindSongEntity(statement: SQLiteStatement, entity: SongEntity) {
    val _tmpSongId: Long? = entity.songId
    if (_tmpSongId == null) {
      statement.bindNull(1)
    } else {
      statement.bindLong(1, _tmpSongId)
    }
    statement.bindLong(2, entity.mediaStoreId)
    statement.bindText(3, entity.path)
    statement.bindText(4, entity.displayName)
    statement.bindText(5, entity.artist)
    statement.bindLong(6, entity.size)
    statement.bindLong(7, if (entity.like) 1L else 0L)
    statement.bindLong(8, entity.duration)
    // Int fields widen to Long because SQLite integers are 64-bit.
    statement.bindLong(9, entity.sort.toLong())
    statement.bindText(10, entity.sortName)
    statement.bindText(11, entity.mimeType)
    statement.bindLong(12, entity.albumId)
    statement.bindText(13, entity.album)
    statement.bindLong(14, entity.sampleRate.toLong())
    statement.bindLong(15, entity.bitRate.toLong())
    statement.bindLong(16, entity.channels.toLong())
    statement.bindLong(17, entity.digit.toLong())
    statement.bindLong(18, if (entity.isIgnore) 1L else 0L)
    statement.bindLong(19, entity.dateModified)
    statement.bindText(20, entity.codec)
    val _tmpWaveformData: String? = entity.waveformData
    if (_tmpWaveformData == null) {
      statement.bindNull(21)
    } else {
      statement.bindText(21, _tmpWaveformData)
    }
  }

  /**
   * Looks up each column index by name, so the column order of SELECT * does not matter. A missing
   * column throws before any row is read.
   */
  private fun __readSongEntities(_stmt: SQLiteStatement): MutableList<SongEntity> {
    val _columnIndexOfSongId: Int = getColumnIndexOrThrow(_stmt, "songId")
    val _columnIndexOfMediaStoreId: Int = getColumnIndexOrThrow(_stmt, "mediaStoreId")
    val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
    val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
    val _columnIndexOfArtist: Int = getColumnIndexOrThrow(_stmt, "artist")
    val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
    val _columnIndexOfLike: Int = getColumnIndexOrThrow(_stmt, "like")
    val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
    val _columnIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
    val _columnIndexOfSortName: Int = getColumnIndexOrThrow(_stmt, "sortName")
    val _columnIndexOfMimeType: Int = getColumnIndexOrThrow(_stmt, "mimeType")
    val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
    val _columnIndexOfAlbum: Int = getColumnIndexOrThrow(_stmt, "album")
    val _columnIndexOfSampleRate: Int = getColumnIndexOrThrow(_stmt, "sampleRate")
    val _columnIndexOfBitRate: Int = getColumnIndexOrThrow(_stmt, "bitRate")
    val _columnIndexOfChannels: Int = getColumnIndexOrThrow(_stmt, "channels")
    val _columnIndexOfDigit: Int = getColumnIndexOrThrow(_stmt, "digit")
    val _columnIndexOfIsIgnore: Int = getColumnIndexOrThrow(_stmt, "isIgnore")
    val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
    val _columnIndexOfCodec: Int = getColumnIndexOrThrow(_stmt, "codec")
    val _columnIndexOfWaveformData: Int = getColumnIndexOrThrow(_stmt, "waveformData")
    val _result: MutableList<SongEntity> = mutableListOf()
    // Each step() call advances one row and returns false after the last one, so an empty result
    // gives an empty list.
    while (_stmt.step()) {
      // Arguments are positional and must follow the order of the SongEntity constructor. Integer
      // flag columns become Boolean through != 0, and Int fields are narrowed with toInt().
      _result.add(SongEntity(
        if (_stmt.isNull(_columnIndexOfSongId)) null else _stmt.getLong(_columnIndexOfSongId),
        _stmt.getLong(_columnIndexOfMediaStoreId),
        _stmt.getText(_columnIndexOfPath),
        _stmt.getText(_columnIndexOfDisplayName),
        _stmt.getText(_columnIndexOfArtist),
        _stmt.getLong(_columnIndexOfSize),
        _stmt.getLong(_columnIndexOfLike).toInt() != 0,
        _stmt.getLong(_columnIndexOfDuration),
        _stmt.getLong(_columnIndexOfSort).toInt(),
        _stmt.getText(_columnIndexOfSortName),
        _stmt.getText(_columnIndexOfMimeType),
        _stmt.getLong(_columnIndexOfAlbumId),
        _stmt.getText(_columnIndexOfAlbum),
        _stmt.getLong(_columnIndexOfSampleRate).toInt(),
        _stmt.getLong(_columnIndexOfBitRate).toInt(),
        _stmt.getLong(_columnIndexOfChannels).toInt(),
        _stmt.getLong(_columnIndexOfDigit).toInt(),
        _stmt.getLong(_columnIndexOfIsIgnore).toInt() != 0,
        _stmt.getLong(_columnIndexOfDateModified),
        _stmt.getText(_columnIndexOfCodec),
        if (_stmt.isNull(_columnIndexOfWaveformData)) null else _stmt.getText(_columnIndexOfWaveformData),
      ))
    }
    return _result
  }

  public companion object {
    /**
     * Returns an empty list, because this DAO needs no type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
