/*
 * Implements the playlist data-access interface on a RoomDatabase: each call becomes SQL over the
 * Playlist, PlaylistSongCrossRef and Song tables, and each result row is mapped back into an
 * entity field by field. Writes go through prebuilt insert and delete adapters or inline UPDATE
 * and DELETE statements, each run as a write inside a transaction. One-shot reads block the
 * calling thread, while Flow and PagingSource reads run again when the tables they name change.
 * Playlist membership lives only in PlaylistSongCrossRef, joined to Song where mediaId equals
 * mediaStoreId, and the ordered song queries sort by sortOrder, then insertTime, then mediaId, all
 * descending. getPlaylistsWithSongs reads its statement twice, around a batched fetch that fills
 * one song list per playlist id.
 */
package com.pelrazo.app.storage.impl.dao

import androidx.collection.LongSparseArray
import androidx.paging.PagingSource
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.coroutines.createFlow
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.pelrazo.app.storage.impl.entity.PlaylistEntity
import com.pelrazo.app.storage.impl.entity.PlaylistSongCrossRefEntity
import com.pelrazo.app.storage.impl.entity.PlaylistWithSongsEntity
import com.pelrazo.app.storage.impl.entity.SongEntity

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

/**
 * Every method shares the single RoomDatabase passed in. Adapters are built once in the init
 * blocks and reused by every call, so their SQL text is fixed for the life of the object.
 */
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST"])
public class PlaylistDao_Impl(
  db: RoomDatabase,
) : PlaylistDao {
  /**
   * The database that every performBlocking, performSuspending, createFlow and paging call runs
   * against. It must be assigned before any adapter is used.
   */
  private val __db: RoomDatabase

  /**
   * Adds playlist items. Its OR IGNORE clause means a row that breaks a uniqueness or key
   * constraint is skipped without an error, so adding the same item twice leaves one row.
   */
  private val __insertAdapterOfPlaylistSongCrossRefEntity:
      EntityInsertAdapter<PlaylistSongCrossRefEntity>
  /**
   * Kotlin runs property initializers and init blocks in textual order, so this block sets __db
   * and the item-insert adapter before the second init block builds the remaining adapters.
   */
  init {
    this.__db = db
    this.__insertAdapterOfPlaylistSongCrossRefEntity = object :
        EntityInsertAdapter<PlaylistSongCrossRefEntity>() {
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `PlaylistSongCrossRef` (`playlistId`,`mediaId`,`insertTime`,`sortOrder`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement,
          entity: PlaylistSongCrossRefEntity) {
        // Bind positions 1 to 4 follow the column list in createQuery exactly. Reordering either
        // side would write values into the wrong columns.
        statement.bindLong(1, entity.playlistId)
        statement.bindLong(2, entity.mediaId)
        statement.bindLong(3, entity.insertTime)
        statement.bindLong(4, entity.sortOrder)
      }
    }
  }

  private val __insertAdapterOfPlaylistEntity: EntityInsertAdapter<PlaylistEntity>

  /**
   * Inserts a playlist with OR ABORT: a constraint conflict fails the statement and throws instead
   * of overwriting the existing row. insertPlaylistAndGetId uses it.
   */
  private val __insertAdapterOfPlaylistEntity_1: EntityInsertAdapter<PlaylistEntity>

  /**
   * Removes one playlist item, matching on the playlistId and mediaId pair only. Other fields of
   * the entity passed in are ignored.
   */
  private val __deleteAdapterOfPlaylistSongCrossRefEntity:
      EntityDeleteOrUpdateAdapter<PlaylistSongCrossRefEntity>
  init {
    this.__insertAdapterOfPlaylistEntity = object : EntityInsertAdapter<PlaylistEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `Playlist` (`playlistId`,`playlistName`,`cover`,`createTimestamp`,`playTimes`,`needUpdate`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PlaylistEntity) {
        val _tmpPlaylistId: Long? = entity.playlistId
        if (_tmpPlaylistId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpPlaylistId)
        }
        statement.bindText(2, entity.playlistName)
        val _tmpCover: String? = entity.cover
        if (_tmpCover == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpCover)
        }
        statement.bindLong(4, entity.createTimestamp)
        statement.bindLong(5, entity.playTimes.toLong())
        val _tmp: Int = if (entity.needUpdate) 1 else 0
        statement.bindLong(6, _tmp.toLong())
      }
    }
    this.__insertAdapterOfPlaylistEntity_1 = object : EntityInsertAdapter<PlaylistEntity>() {
      // Uses the same six columns, in the same order, as the REPLACE variant. Only the conflict
      // clause differs.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `Playlist` (`playlistId`,`playlistName`,`cover`,`createTimestamp`,`playTimes`,`needUpdate`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PlaylistEntity) {
        // A null playlistId is bound as SQL NULL rather than a number, so the row is stored
        // without a caller-supplied id.
        val _tmpPlaylistId: Long? = entity.playlistId
        if (_tmpPlaylistId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpPlaylistId)
        }
        // playlistName is non-null and always bound as text. cover is nullable and takes the same
        // null branch as the id.
        statement.bindText(2, entity.playlistName)
        val _tmpCover: String? = entity.cover
        if (_tmpCover == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpCover)
        }
        statement.bindLong(4, entity.createTimestamp)
        statement.bindLong(5, entity.playTimes.toLong())
        // The boolean is stored as 1 or 0, and the readers turn any nonzero value back into true.
        val _tmp: Int = if (entity.needUpdate) 1 else 0
        statement.bindLong(6, _tmp.toLong())
      }
    }
    this.__deleteAdapterOfPlaylistSongCrossRefEntity = object :
        EntityDeleteOrUpdateAdapter<PlaylistSongCrossRefEntity>() {
      // The pair of conditions matches at most the rows for one playlist and one song. If no row
      // matches, nothing is deleted and no error is raised.
      protected override fun createQuery(): String = "DELETE FROM `PlaylistSongCrossRef` WHERE `playlistId` = ? AND `mediaId` = ?"

      protected override fun bind(statement: SQLiteStatement,
          entity: PlaylistSongCrossRefEntity) {
        statement.bindLong(1, entity.playlistId)
        statement.bindLong(2, entity.mediaId)
      }
    }
  }

  /**
   * The whole list is inserted inside one write transaction. Conflicting rows are skipped by OR
   * IGNORE, and any other failure rolls the whole batch back.
   */
  public override suspend fun insertListItems(songs: List<PlaylistSongCrossRefEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPlaylistSongCrossRefEntity.insert(_connection, songs)
  }

  /**
   * Inserts a single item with the same OR IGNORE adapter, so a duplicate is silently skipped.
   */
  public override suspend fun insertListItem(songs: PlaylistSongCrossRefEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPlaylistSongCrossRefEntity.insert(_connection, songs)
  }

  /**
   * Blocks the calling thread until the insert finishes. insertAndReturnId returns the rowid
   * SQLite assigned to the new row, and a conflict throws instead of returning.
   */
  public override fun insertPlaylistAndGetId(list: PlaylistEntity): Long = performBlocking(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfPlaylistEntity_1.insertAndReturnId(_connection, list)
    _result
  }

  /**
   * handle returns the number of rows deleted, but that count is discarded here.
   */
  public override suspend fun deleteListItem(song: PlaylistSongCrossRefEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfPlaylistSongCrossRefEntity.handle(_connection, song)
  }

  /**
   * Runs read-only but inside a transaction, so the playlist scan and the song fetch below see the
   * same snapshot of both tables.
   */
  public override fun getPlaylistsWithSongs(): List<PlaylistWithSongsEntity> = performBlocking(__db, true, true) { _connection ->
    val _sql: String = "SELECT * FROM Playlist"
    // The statement is closed by use once the block ends, whether the block returns or throws.
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfPlaylistId: Int = getColumnIndexOrThrow(_stmt, "playlistId")
      val _columnIndexOfPlaylistName: Int = getColumnIndexOrThrow(_stmt, "playlistName")
      val _columnIndexOfCover: Int = getColumnIndexOrThrow(_stmt, "cover")
      val _columnIndexOfCreateTimestamp: Int = getColumnIndexOrThrow(_stmt, "createTimestamp")
      val _columnIndexOfPlayTimes: Int = getColumnIndexOrThrow(_stmt, "playTimes")
      val _columnIndexOfNeedUpdate: Int = getColumnIndexOrThrow(_stmt, "needUpdate")
      // Maps each playlist id to the list that will hold its songs. The relation fetch fills these
      // same list objects in place.
      val _collectionSongs: LongSparseArray<MutableList<SongEntity>> =
          LongSparseArray<MutableList<SongEntity>>()
      // First pass: it only collects distinct non-null playlist ids as keys, each with an empty
      // list.
      while (_stmt.step()) {
        val _tmpKey: Long?
        if (_stmt.isNull(_columnIndexOfPlaylistId)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_columnIndexOfPlaylistId)
        }
        // A row whose id is null gets no key here, so the second pass gives it a fresh empty song
        // list.
        if (_tmpKey != null) {
          if (!_collectionSongs.containsKey(_tmpKey)) {
            _collectionSongs.put(_tmpKey, mutableListOf<SongEntity>())
          }
        }
      }
      // reset rewinds the statement so the second loop reads the same rows again, without
      // preparing the query anew.
      _stmt.reset()
      // Must run after the key pass and before the build pass. Otherwise every playlist would come
      // back with an empty song list.
      __fetchRelationshipSongAscomPelrazoAppStorageImplEntitySongEntity(_connection, _collectionSongs)
      val _result: MutableList<PlaylistWithSongsEntity> = mutableListOf()
      // Second pass: it builds each PlaylistEntity and attaches the song list already filled for
      // its id.
      while (_stmt.step()) {
        val _item_1: PlaylistWithSongsEntity
        val _tmpPlaylist: PlaylistEntity
        val _tmpPlaylistId: Long?
        if (_stmt.isNull(_columnIndexOfPlaylistId)) {
          _tmpPlaylistId = null
        } else {
          _tmpPlaylistId = _stmt.getLong(_columnIndexOfPlaylistId)
        }
        val _tmpPlaylistName: String
        _tmpPlaylistName = _stmt.getText(_columnIndexOfPlaylistName)
        val _tmpCover: String?
        if (_stmt.isNull(_columnIndexOfCover)) {
          _tmpCover = null
        } else {
          _tmpCover = _stmt.getText(_columnIndexOfCover)
        }
        val _tmpCreateTimestamp: Long
        _tmpCreateTimestamp = _stmt.getLong(_columnIndexOfCreateTimestamp)
        val _tmpPlayTimes: Int
        // playTimes is read as a 64-bit value and narrowed with toInt. Only values inside the Int
        // range come back unchanged.
        _tmpPlayTimes = _stmt.getLong(_columnIndexOfPlayTimes).toInt()
        val _tmpNeedUpdate: Boolean
        // Any nonzero stored value reads as true, not only 1.
        _tmpNeedUpdate = _stmt.getLong(_columnIndexOfNeedUpdate).toInt() != 0
        _tmpPlaylist =
            PlaylistEntity(_tmpPlaylistId,_tmpPlaylistName,_tmpCover,_tmpCreateTimestamp,_tmpPlayTimes,_tmpNeedUpdate)
        val _tmpKey_1: Long?
        if (_stmt.isNull(_columnIndexOfPlaylistId)) {
          _tmpKey_1 = null
        } else {
          _tmpKey_1 = _stmt.getLong(_columnIndexOfPlaylistId)
        }
        val _tmpSongsCollection: MutableList<SongEntity>
        if (_tmpKey_1 != null) {
          // checkNotNull cannot fail here, because the first pass put a list for every non-null id
          // the statement returns.
          _tmpSongsCollection = checkNotNull(_collectionSongs.get(_tmpKey_1))
        } else {
          _tmpSongsCollection = mutableListOf<SongEntity>()
        }
        // Playlists keep the row order of SELECT * FROM Playlist. With no ORDER BY, that order is
        // whatever SQLite returns.
        _item_1 = PlaylistWithSongsEntity(_tmpPlaylist,_tmpSongsCollection)
        _result.add(_item_1)
      }
      _result
    }
  }

  /**
   * Returns a Flow that runs the query again and emits a fresh list whenever the Playlist table
   * changes. Its rows carry no ORDER BY either.
   */
  public override fun getAllPlaylist(): Flow<List<PlaylistEntity>> {
    val _sql: String = "SELECT * FROM Playlist"
    // The second argument asks createFlow to run each emission's query inside a transaction.
    return createFlow(__db, true, arrayOf("Playlist")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        val _columnIndexOfPlaylistId: Int = getColumnIndexOrThrow(_stmt, "playlistId")
        val _columnIndexOfPlaylistName: Int = getColumnIndexOrThrow(_stmt, "playlistName")
        val _columnIndexOfCover: Int = getColumnIndexOrThrow(_stmt, "cover")
        val _columnIndexOfCreateTimestamp: Int = getColumnIndexOrThrow(_stmt, "createTimestamp")
        val _columnIndexOfPlayTimes: Int = getColumnIndexOrThrow(_stmt, "playTimes")
        val _columnIndexOfNeedUpdate: Int = getColumnIndexOrThrow(_stmt, "needUpdate")
        val _result: MutableList<PlaylistEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlaylistEntity
          val _tmpPlaylistId: Long?
          if (_stmt.isNull(_columnIndexOfPlaylistId)) {
            _tmpPlaylistId = null
          } else {
            _tmpPlaylistId = _stmt.getLong(_columnIndexOfPlaylistId)
          }
          val _tmpPlaylistName: String
          _tmpPlaylistName = _stmt.getText(_columnIndexOfPlaylistName)
          val _tmpCover: String?
          if (_stmt.isNull(_columnIndexOfCover)) {
            _tmpCover = null
          } else {
            _tmpCover = _stmt.getText(_columnIndexOfCover)
          }
          val _tmpCreateTimestamp: Long
          _tmpCreateTimestamp = _stmt.getLong(_columnIndexOfCreateTimestamp)
          val _tmpPlayTimes: Int
          _tmpPlayTimes = _stmt.getLong(_columnIndexOfPlayTimes).toInt()
          val _tmpNeedUpdate: Boolean
          _tmpNeedUpdate = _stmt.getLong(_columnIndexOfNeedUpdate).toInt() != 0
          _item =
              PlaylistEntity(_tmpPlaylistId,_tmpPlaylistName,_tmpCover,_tmpCreateTimestamp,_tmpPlayTimes,_tmpNeedUpdate)
          _result.add(_item)
        }
        _result
      }
    }
  }

  /**
   * Emits the matching playlist, or null when no row has that id. A deleted playlist therefore
   * shows up as a null emission.
   */
  public override fun getPlayListByIdFlow(playlistId: Long): Flow<PlaylistEntity?> {
    val _sql: String = "SELECT * FROM Playlist WHERE playlistId == ?"
    return createFlow(__db, false, arrayOf("Playlist")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, playlistId)
        val _columnIndexOfPlaylistId: Int = getColumnIndexOrThrow(_stmt, "playlistId")
        val _columnIndexOfPlaylistName: Int = getColumnIndexOrThrow(_stmt, "playlistName")
        val _columnIndexOfCover: Int = getColumnIndexOrThrow(_stmt, "cover")
        val _columnIndexOfCreateTimestamp: Int = getColumnIndexOrThrow(_stmt, "createTimestamp")
        val _columnIndexOfPlayTimes: Int = getColumnIndexOrThrow(_stmt, "playTimes")
        val _columnIndexOfNeedUpdate: Int = getColumnIndexOrThrow(_stmt, "needUpdate")
        val _result: PlaylistEntity?
        if (_stmt.step()) {
          val _tmpPlaylistId: Long?
          if (_stmt.isNull(_columnIndexOfPlaylistId)) {
            _tmpPlaylistId = null
          } else {
            _tmpPlaylistId = _stmt.getLong(_columnIndexOfPlaylistId)
          }
          val _tmpPlaylistName: String
          _tmpPlaylistName = _stmt.getText(_columnIndexOfPlaylistName)
          val _tmpCover: String?
          if (_stmt.isNull(_columnIndexOfCover)) {
            _tmpCover = null
          } else {
            _tmpCover = _stmt.getText(_columnIndexOfCover)
          }
          val _tmpCreateTimestamp: Long
          _tmpCreateTimestamp = _stmt.getLong(_columnIndexOfCreateTimestamp)
          val _tmpPlayTimes: Int
          _tmpPlayTimes = _stmt.getLong(_columnIndexOfPlayTimes).toInt()
          val _tmpNeedUpdate: Boolean
          _tmpNeedUpdate = _stmt.getLong(_columnIndexOfNeedUpdate).toInt() != 0
          _result =
              PlaylistEntity(_tmpPlaylistId,_tmpPlaylistName,_tmpCover,_tmpCreateTimestamp,_tmpPlayTimes,_tmpNeedUpdate)
        } else {
          _result = null
        }
        _result
      }
    }
  }

  /**
   * Read-only and outside a transaction. The JOIN drops any item whose mediaId has no Song row
   * with an equal mediaStoreId, so the list can be shorter than the item count for the playlist.
   */
  public override fun getSongsByPlaylistId(playlistId: Long): List<SongEntity> = performBlocking(__db, true, false) { _connection ->
    val _sql: String =
        "SELECT s.* FROM Song as s JOIN PlaylistSongCrossRef as psc ON s.mediaStoreId = psc.mediaId WHERE psc.playlistId = ? ORDER BY psc.sortOrder DESC, psc.insertTime DESC, psc.mediaId DESC"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, playlistId)
      // Columns are looked up by name because s.* yields unqualified Song column names.
      // getColumnIndexOrThrow throws if the result lacks one.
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
      while (_stmt.step()) {
        val _item: SongEntity
        val _tmpSongId: Long?
        if (_stmt.isNull(_columnIndexOfSongId)) {
          _tmpSongId = null
        } else {
          _tmpSongId = _stmt.getLong(_columnIndexOfSongId)
        }
        val _tmpMediaStoreId: Long
        _tmpMediaStoreId = _stmt.getLong(_columnIndexOfMediaStoreId)
        val _tmpPath: String
        _tmpPath = _stmt.getText(_columnIndexOfPath)
        val _tmpDisplayName: String
        _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
        val _tmpArtist: String
        _tmpArtist = _stmt.getText(_columnIndexOfArtist)
        val _tmpSize: Long
        _tmpSize = _stmt.getLong(_columnIndexOfSize)
        val _tmpLike: Boolean
        // like and isIgnore are stored as integers, and any nonzero value reads as true.
        _tmpLike = _stmt.getLong(_columnIndexOfLike).toInt() != 0
        val _tmpDuration: Long
        _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
        val _tmpSort: Int
        _tmpSort = _stmt.getLong(_columnIndexOfSort).toInt()
        val _tmpSortName: String
        _tmpSortName = _stmt.getText(_columnIndexOfSortName)
        val _tmpMimeType: String
        _tmpMimeType = _stmt.getText(_columnIndexOfMimeType)
        val _tmpAlbumId: Long
        _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
        val _tmpAlbum: String
        _tmpAlbum = _stmt.getText(_columnIndexOfAlbum)
        val _tmpSampleRate: Int
        _tmpSampleRate = _stmt.getLong(_columnIndexOfSampleRate).toInt()
        val _tmpBitRate: Int
        _tmpBitRate = _stmt.getLong(_columnIndexOfBitRate).toInt()
        val _tmpChannels: Int
        _tmpChannels = _stmt.getLong(_columnIndexOfChannels).toInt()
        val _tmpDigit: Int
        _tmpDigit = _stmt.getLong(_columnIndexOfDigit).toInt()
        val _tmpIsIgnore: Boolean
        _tmpIsIgnore = _stmt.getLong(_columnIndexOfIsIgnore).toInt() != 0
        val _tmpDateModified: Long
        _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
        val _tmpCodec: String
        _tmpCodec = _stmt.getText(_columnIndexOfCodec)
        // waveformData is the only nullable text column in SongEntity here. Every other getText
        // call assumes a non-null value.
        val _tmpWaveformData: String?
        if (_stmt.isNull(_columnIndexOfWaveformData)) {
          _tmpWaveformData = null
        } else {
          _tmpWaveformData = _stmt.getText(_columnIndexOfWaveformData)
        }
        _item =
            SongEntity(_tmpSongId,_tmpMediaStoreId,_tmpPath,_tmpDisplayName,_tmpArtist,_tmpSize,_tmpLike,_tmpDuration,_tmpSort,_tmpSortName,_tmpMimeType,_tmpAlbumId,_tmpAlbum,_tmpSampleRate,_tmpBitRate,_tmpChannels,_tmpDigit,_tmpIsIgnore,_tmpDateModified,_tmpCodec,_tmpWaveformData)
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * Lists playlists that do not yet contain the song. For example, if song 42 is in playlists 1
   * and 3 out of 1, 2 and 3, the Flow emits [2].
   */
  public override fun getPlaylistsNotHavingSong(mediaId: Long): Flow<List<PlaylistEntity>> {
    val _sql: String =
        "SELECT * FROM Playlist WHERE playlistId NOT IN (SELECT playlistId FROM PlaylistSongCrossRef WHERE mediaId == ?)"
    // Both tables are observed, so adding or removing the song from any playlist triggers a new
    // emission.
    return createFlow(__db, false, arrayOf("Playlist", "PlaylistSongCrossRef")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, mediaId)
        val _columnIndexOfPlaylistId: Int = getColumnIndexOrThrow(_stmt, "playlistId")
        val _columnIndexOfPlaylistName: Int = getColumnIndexOrThrow(_stmt, "playlistName")
        val _columnIndexOfCover: Int = getColumnIndexOrThrow(_stmt, "cover")
        val _columnIndexOfCreateTimestamp: Int = getColumnIndexOrThrow(_stmt, "createTimestamp")
        val _columnIndexOfPlayTimes: Int = getColumnIndexOrThrow(_stmt, "playTimes")
        val _columnIndexOfNeedUpdate: Int = getColumnIndexOrThrow(_stmt, "needUpdate")
        val _result: MutableList<PlaylistEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlaylistEntity
          val _tmpPlaylistId: Long?
          if (_stmt.isNull(_columnIndexOfPlaylistId)) {
            _tmpPlaylistId = null
          } else {
            _tmpPlaylistId = _stmt.getLong(_columnIndexOfPlaylistId)
          }
          val _tmpPlaylistName: String
          _tmpPlaylistName = _stmt.getText(_columnIndexOfPlaylistName)
          val _tmpCover: String?
          if (_stmt.isNull(_columnIndexOfCover)) {
            _tmpCover = null
          } else {
            _tmpCover = _stmt.getText(_columnIndexOfCover)
          }
          val _tmpCreateTimestamp: Long
          _tmpCreateTimestamp = _stmt.getLong(_columnIndexOfCreateTimestamp)
          val _tmpPlayTimes: Int
          _tmpPlayTimes = _stmt.getLong(_columnIndexOfPlayTimes).toInt()
          val _tmpNeedUpdate: Boolean
          _tmpNeedUpdate = _stmt.getLong(_columnIndexOfNeedUpdate).toInt() != 0
          _item =
              PlaylistEntity(_tmpPlaylistId,_tmpPlaylistName,_tmpCover,_tmpCreateTimestamp,_tmpPlayTimes,_tmpNeedUpdate)
          _result.add(_item)
        }
        _result
      }
    }
  }

  /**
   * Counts only items that join to a Song row, so items without a matching song are not counted.
   * The Flow runs again when either table changes.
   */
  public override fun getSongSizeByPlaylistId(playlistId: Long): Flow<Int> {
    val _sql: String =
        "SELECT COUNT(*) FROM Song as s JOIN PlaylistSongCrossRef as psc ON s.mediaStoreId = psc.mediaId WHERE psc.playlistId = ?"
    return createFlow(__db, false, arrayOf("Song", "PlaylistSongCrossRef")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, playlistId)
        val _result: Int
        // COUNT(*) yields exactly one row, even for an empty playlist, so the else branch is only
        // a fallback to 0.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      }
    }
  }

  /**
   * Same count as the Flow version, read once on the calling thread without a transaction.
   */
  public override fun getSongSizeByPlaylistIdOnce(playlistId: Long): Int = performBlocking(__db, true, false) { _connection ->
    val _sql: String =
        "SELECT COUNT(*) FROM Song as s JOIN PlaylistSongCrossRef as psc ON s.mediaStoreId = psc.mediaId WHERE psc.playlistId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, playlistId)
      val _result: Int
      if (_stmt.step()) {
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        _result = 0
      }
      _result
    }
  }

  /**
   * Returns at most four album ids, with no duplicates because of DISTINCT, taken from the
   * playlist's songs in playlist order. Emissions repeat when Song or PlaylistSongCrossRef
   * changes.
   */
  public override fun getCoverAlbumIds(playlistId: Long): Flow<List<Long>> {
    val _sql: String =
        """
        |SELECT DISTINCT s.albumId FROM Song AS s
        |           JOIN PlaylistSongCrossRef AS psc ON s.mediaStoreId = psc.mediaId
        |           WHERE psc.playlistId = ?
        |           ORDER BY psc.sortOrder DESC, psc.insertTime DESC, psc.mediaId DESC
        |           LIMIT 4
        """.trimMargin()
    return createFlow(__db, false, arrayOf("Song", "PlaylistSongCrossRef")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, playlistId)
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long
          // Column 0 is the only selected column, s.albumId.
          _item = _stmt.getLong(0)
          _result.add(_item)
        }
        _result
      }
    }
  }

  /**
   * Pages the playlist's songs, keeping those whose displayName or artist contains keyword. The
   * keyword is matched with LIKE, so % and _ inside it act as wildcards. For ASCII, matching
   * ignores case: "rain" matches "Rainbow".
   */
  public override fun getSongsPagingByPlaylistId(playlistId: Long, keyword: String):
      PagingSource<Int, SongEntity> {
    val _sql: String =
        """
        |SELECT s.* FROM Song AS s
        |           JOIN PlaylistSongCrossRef AS psc ON s.mediaStoreId = psc.mediaId
        |           WHERE psc.playlistId = ?
        |                      AND (s.displayName LIKE '%' || ? || '%'
        |                  OR s.artist LIKE '%' || ? || '%')
        |           ORDER BY psc.sortOrder DESC, psc.insertTime DESC, psc.mediaId DESC
        """.trimMargin()
    // The SQL has three placeholders: 1 is playlistId, and 2 and 3 are both keyword, one for
    // displayName and one for artist.
    val _rawQuery: RoomRawQuery = RoomRawQuery(_sql) { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, playlistId)
      _argIndex = 2
      _stmt.bindText(_argIndex, keyword)
      _argIndex = 3
      _stmt.bindText(_argIndex, keyword)
    }
    // LimitOffsetPagingSource adds LIMIT and OFFSET to this query for each page. It invalidates
    // itself when Song or PlaylistSongCrossRef changes, so a changed playlist triggers a fresh
    // load.
    return object : LimitOffsetPagingSource<SongEntity>(_rawQuery, __db, "Song", "PlaylistSongCrossRef")
        {
      /**
       * Runs one page read-only, outside a transaction. The paged SQL is prepared and then bound
       * with the same binding function as the base query.
       */
      protected override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int):
          List<SongEntity> = performSuspending(__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(limitOffsetQuery.sql)
        // Binding must come before the first step. Without it, the playlist id and both keyword
        // slots would stay unbound.
        limitOffsetQuery.getBindingFunction().invoke(_stmt)
        try {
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
          while (_stmt.step()) {
            val _item: SongEntity
            val _tmpSongId: Long?
            if (_stmt.isNull(_columnIndexOfSongId)) {
              _tmpSongId = null
            } else {
              _tmpSongId = _stmt.getLong(_columnIndexOfSongId)
            }
            val _tmpMediaStoreId: Long
            _tmpMediaStoreId = _stmt.getLong(_columnIndexOfMediaStoreId)
            val _tmpPath: String
            _tmpPath = _stmt.getText(_columnIndexOfPath)
            val _tmpDisplayName: String
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
            val _tmpArtist: String
            _tmpArtist = _stmt.getText(_columnIndexOfArtist)
            val _tmpSize: Long
            _tmpSize = _stmt.getLong(_columnIndexOfSize)
            val _tmpLike: Boolean
            _tmpLike = _stmt.getLong(_columnIndexOfLike).toInt() != 0
            val _tmpDuration: Long
            _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
            val _tmpSort: Int
            _tmpSort = _stmt.getLong(_columnIndexOfSort).toInt()
            val _tmpSortName: String
            _tmpSortName = _stmt.getText(_columnIndexOfSortName)
            val _tmpMimeType: String
            _tmpMimeType = _stmt.getText(_columnIndexOfMimeType)
            val _tmpAlbumId: Long
            _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
            val _tmpAlbum: String
            _tmpAlbum = _stmt.getText(_columnIndexOfAlbum)
            val _tmpSampleRate: Int
            _tmpSampleRate = _stmt.getLong(_columnIndexOfSampleRate).toInt()
            val _tmpBitRate: Int
            _tmpBitRate = _stmt.getLong(_columnIndexOfBitRate).toInt()
            val _tmpChannels: Int
            _tmpChannels = _stmt.getLong(_columnIndexOfChannels).toInt()
            val _tmpDigit: Int
            _tmpDigit = _stmt.getLong(_columnIndexOfDigit).toInt()
            val _tmpIsIgnore: Boolean
            _tmpIsIgnore = _stmt.getLong(_columnIndexOfIsIgnore).toInt() != 0
            val _tmpDateModified: Long
            _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
            val _tmpCodec: String
            _tmpCodec = _stmt.getText(_columnIndexOfCodec)
            val _tmpWaveformData: String?
            if (_stmt.isNull(_columnIndexOfWaveformData)) {
              _tmpWaveformData = null
            } else {
              _tmpWaveformData = _stmt.getText(_columnIndexOfWaveformData)
            }
            _item =
                SongEntity(_tmpSongId,_tmpMediaStoreId,_tmpPath,_tmpDisplayName,_tmpArtist,_tmpSize,_tmpLike,_tmpDuration,_tmpSort,_tmpSortName,_tmpMimeType,_tmpAlbumId,_tmpAlbum,_tmpSampleRate,_tmpBitRate,_tmpChannels,_tmpDigit,_tmpIsIgnore,_tmpDateModified,_tmpCodec,_tmpWaveformData)
            _result.add(_item)
          }
          _result
        } finally {
          _stmt.close()
        }
      }
    }
  }

  /**
   * Returns the largest sortOrder for the playlist, or null when it has no items. For example,
   * sortOrders 1, 4 and 2 give 4.
   */
  public override fun getMaxSortOrderByPlaylistId(playlistId: Long): Long? = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT MAX(sortOrder) FROM PlaylistSongCrossRef WHERE playlistId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, playlistId)
      val _result: Long?
      if (_stmt.step()) {
        val _tmp: Long?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0)
        }
        _result = _tmp
      } else {
        _result = null
      }
      _result
    }
  }

  /**
   * Returns only mediaStoreId values, in the same order as getSongsByPlaylistId. Items with no
   * matching Song row are left out.
   */
  public override fun getMediaIdsByPlaylistId(playlistId: Long): List<Long> = performBlocking(__db, true, false) { _connection ->
    val _sql: String =
        "SELECT s.mediaStoreId FROM Song as s JOIN PlaylistSongCrossRef as psc ON s.mediaStoreId = psc.mediaId WHERE psc.playlistId = ? ORDER BY psc.sortOrder DESC, psc.insertTime DESC, psc.mediaId DESC"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, playlistId)
      val _result: MutableList<Long> = mutableListOf()
      while (_stmt.step()) {
        val _item: Long
        _item = _stmt.getLong(0)
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * Sets the flag to 1 for the playlist. An id that matches no row changes nothing and raises no
   * error.
   */
  public override fun setNeedUpdate(playlistId: Long): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "update Playlist set needUpdate = 1 where playlistId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, playlistId)
      _stmt.step()
    }
  }

  /**
   * Parameter 1 is the new name and parameter 2 is the id, which matches the placeholder order in
   * the UPDATE.
   */
  public override suspend fun renamePlaylist(playlistId: Long, newName: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "update Playlist set playlistName = ? where playlistId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, newName)
      _argIndex = 2
      _stmt.bindLong(_argIndex, playlistId)
      _stmt.step()
    }
  }

  /**
   * The increment is done in SQL, so no earlier read is needed and concurrent calls inside their
   * own transactions each add exactly one.
   */
  public override fun addPlayTimes(playlistId: Long): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "update Playlist set playTimes = playTimes + 1 where playlistId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, playlistId)
      _stmt.step()
    }
  }

  /**
   * Deletes only the Playlist row. The table name is written in lower case, which SQLite accepts
   * because table names ignore case.
   */
  public override suspend fun deleteById(playlistId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM playlist WHERE playlistId == ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, playlistId)
      _stmt.step()
    }
  }

  /**
   * Bind order follows the SQL: sortOrder goes to 1, playlistId to 2 and mediaId to 3. If the pair
   * is not in the playlist, no row changes.
   */
  public override fun updateSortOrder(
    playlistId: Long,
    mediaId: Long,
    sortOrder: Long,
  ): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE PlaylistSongCrossRef SET sortOrder = ? WHERE playlistId = ? AND mediaId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, sortOrder)
      _argIndex = 2
      _stmt.bindLong(_argIndex, playlistId)
      _argIndex = 3
      _stmt.bindLong(_argIndex, mediaId)
      _stmt.step()
    }
  }

  /**
   * Fills each list in _map with the songs joined to that playlist id, adding to the lists in
   * place. It returns at once for an empty map.
   */
  private fun __fetchRelationshipSongAscomPelrazoAppStorageImplEntitySongEntity(_connection: SQLiteConnection, `_map`: LongSparseArray<MutableList<SongEntity>>) {
    if (_map.isEmpty()) return
    // Keeps each IN list at 999 bound parameters or fewer. recursiveFetchLongSparseArray splits a
    // larger map into chunks that share the same list objects, for example 2,500 ids become 999,
    // 999 and 502, and recurses once per chunk.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        __fetchRelationshipSongAscomPelrazoAppStorageImplEntitySongEntity(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // Selects the 21 Song columns in a fixed order, followed by the junction's playlistId. The
    // hard-coded indexes below depend on this order.
    _stringBuilder.append("SELECT `Song`.`songId` AS `songId`,`Song`.`mediaStoreId` AS `mediaStoreId`,`Song`.`path` AS `path`,`Song`.`displayName` AS `displayName`,`Song`.`artist` AS `artist`,`Song`.`size` AS `size`,`Song`.`like` AS `like`,`Song`.`duration` AS `duration`,`Song`.`sort` AS `sort`,`Song`.`sortName` AS `sortName`,`Song`.`mimeType` AS `mimeType`,`Song`.`albumId` AS `albumId`,`Song`.`album` AS `album`,`Song`.`sampleRate` AS `sampleRate`,`Song`.`bitRate` AS `bitRate`,`Song`.`channels` AS `channels`,`Song`.`digit` AS `digit`,`Song`.`isIgnore` AS `isIgnore`,`Song`.`dateModified` AS `dateModified`,`Song`.`codec` AS `codec`,`Song`.`waveformData` AS `waveformData`,_junction.`playlistId` FROM `PlaylistSongCrossRef` AS _junction INNER JOIN `Song` ON (_junction.`mediaId` = `Song`.`mediaStoreId`) WHERE _junction.`playlistId` IN (")
    val _inputSize: Int = _map.size()
    // Appends one placeholder per key, so two keys produce IN (?,?).
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // Keys are bound in the map's key order, one per placeholder, starting from index 1.
    for (_index in 0 until _map.size()) {
      val _item: Long = _map.keyAt(_index)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      // The junction's playlistId is the last selected column.
      val _itemKeyIndex: Int = 21
      val _columnIndexOfSongId: Int = 0
      val _columnIndexOfMediaStoreId: Int = 1
      val _columnIndexOfPath: Int = 2
      val _columnIndexOfDisplayName: Int = 3
      val _columnIndexOfArtist: Int = 4
      val _columnIndexOfSize: Int = 5
      val _columnIndexOfLike: Int = 6
      val _columnIndexOfDuration: Int = 7
      val _columnIndexOfSort: Int = 8
      val _columnIndexOfSortName: Int = 9
      val _columnIndexOfMimeType: Int = 10
      val _columnIndexOfAlbumId: Int = 11
      val _columnIndexOfAlbum: Int = 12
      val _columnIndexOfSampleRate: Int = 13
      val _columnIndexOfBitRate: Int = 14
      val _columnIndexOfChannels: Int = 15
      val _columnIndexOfDigit: Int = 16
      val _columnIndexOfIsIgnore: Int = 17
      val _columnIndexOfDateModified: Int = 18
      val _columnIndexOfCodec: Int = 19
      val _columnIndexOfWaveformData: Int = 20
      while (_stmt.step()) {
        val _tmpKey: Long
        // A song that sits in several requested playlists appears once per playlist row. Each copy
        // goes to its own playlist's list.
        _tmpKey = _stmt.getLong(_itemKeyIndex)
        // Example: keys 3 and 7 with rows (A,3), (B,7), (C,3) leave 3 mapped to [A, C] and 7
        // mapped to [B]. A key that is not in the map is skipped.
        val _tmpRelation: MutableList<SongEntity>? = _map.get(_tmpKey)
        if (_tmpRelation != null) {
          val _item_1: SongEntity
          val _tmpSongId: Long?
          if (_stmt.isNull(_columnIndexOfSongId)) {
            _tmpSongId = null
          } else {
            _tmpSongId = _stmt.getLong(_columnIndexOfSongId)
          }
          val _tmpMediaStoreId: Long
          _tmpMediaStoreId = _stmt.getLong(_columnIndexOfMediaStoreId)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpArtist: String
          _tmpArtist = _stmt.getText(_columnIndexOfArtist)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpLike: Boolean
          _tmpLike = _stmt.getLong(_columnIndexOfLike).toInt() != 0
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpSort: Int
          _tmpSort = _stmt.getLong(_columnIndexOfSort).toInt()
          val _tmpSortName: String
          _tmpSortName = _stmt.getText(_columnIndexOfSortName)
          val _tmpMimeType: String
          _tmpMimeType = _stmt.getText(_columnIndexOfMimeType)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpAlbum: String
          _tmpAlbum = _stmt.getText(_columnIndexOfAlbum)
          val _tmpSampleRate: Int
          _tmpSampleRate = _stmt.getLong(_columnIndexOfSampleRate).toInt()
          val _tmpBitRate: Int
          _tmpBitRate = _stmt.getLong(_columnIndexOfBitRate).toInt()
          val _tmpChannels: Int
          _tmpChannels = _stmt.getLong(_columnIndexOfChannels).toInt()
          val _tmpDigit: Int
          _tmpDigit = _stmt.getLong(_columnIndexOfDigit).toInt()
          val _tmpIsIgnore: Boolean
          _tmpIsIgnore = _stmt.getLong(_columnIndexOfIsIgnore).toInt() != 0
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpCodec: String
          _tmpCodec = _stmt.getText(_columnIndexOfCodec)
          val _tmpWaveformData: String?
          if (_stmt.isNull(_columnIndexOfWaveformData)) {
            _tmpWaveformData = null
          } else {
            _tmpWaveformData = _stmt.getText(_columnIndexOfWaveformData)
          }
          _item_1 =
              SongEntity(_tmpSongId,_tmpMediaStoreId,_tmpPath,_tmpDisplayName,_tmpArtist,_tmpSize,_tmpLike,_tmpDuration,_tmpSort,_tmpSortName,_tmpMimeType,_tmpAlbumId,_tmpAlbum,_tmpSampleRate,_tmpBitRate,_tmpChannels,_tmpDigit,_tmpIsIgnore,_tmpDateModified,_tmpCodec,_tmpWaveformData)
          // Songs are appended in the order the query returns them. This query has no ORDER BY, so
          // the per-playlist song order is whatever SQLite produces.
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      // The statement is prepared without use, so this finally block is what closes it on both
      // success and failure.
      _stmt.close()
    }
  }

  public companion object {
    /**
     * This DAO declares no type converters, so the list is empty.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
