/*
 * Implements AppDatabase. It creates the version-1 tables, stores the identity hash, registers the
 * five tables for change tracking, and hands out one DAO of each kind per database instance, built
 * on first use. Room calls the open delegate when a connection opens: it creates the tables on the
 * first open and initializes the invalidation tracker on every open. That tracker is what lets the
 * DAOs' flows and paging sources re-query after writes.
 */
package com.pelrazo.app.storage.impl.dao

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import kotlin.Lazy
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO is built on the first request and then reused, so all callers share one instance per
   * database.
   */
  private val _songDao: Lazy<SongDao> = lazy {
    SongDao_Impl(this)
  }

  private val _albumDao: Lazy<AlbumDao> = lazy {
    AlbumDao_Impl(this)
  }

  private val _playlistDao: Lazy<PlaylistDao> = lazy {
    PlaylistDao_Impl(this)
  }

  private val _extraInfoDao: Lazy<ExtraInfoDao> = lazy {
    ExtraInfoDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The same hash is passed as both identity hashes, and the version matches the @Database
    // version.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
      public override fun createAllTables(connection: SQLiteConnection) {
        // songId is a nullable autoincrement key. Playlist rows join on mediaStoreId, not on
        // songId.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Song` (`songId` INTEGER PRIMARY KEY AUTOINCREMENT, `mediaStoreId` INTEGER NOT NULL, `path` TEXT NOT NULL, `displayName` TEXT NOT NULL, `artist` TEXT NOT NULL, `size` INTEGER NOT NULL, `like` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `sortName` TEXT NOT NULL, `mimeType` TEXT NOT NULL, `albumId` INTEGER NOT NULL, `album` TEXT NOT NULL, `sampleRate` INTEGER NOT NULL, `bitRate` INTEGER NOT NULL, `channels` INTEGER NOT NULL, `digit` INTEGER NOT NULL, `isIgnore` INTEGER NOT NULL, `dateModified` INTEGER NOT NULL, `codec` TEXT NOT NULL, `waveformData` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `AlbumEntity` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `artist` TEXT NOT NULL, `artworkUri` TEXT, `year` INTEGER NOT NULL, `numberOfSongs` INTEGER NOT NULL, `dateModified` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Playlist` (`playlistId` INTEGER PRIMARY KEY AUTOINCREMENT, `playlistName` TEXT NOT NULL, `cover` TEXT, `createTimestamp` INTEGER NOT NULL, `playTimes` INTEGER NOT NULL, `needUpdate` INTEGER NOT NULL)")
        // The composite key lets a song appear at most once in each playlist. PlaylistDao's IGNORE
        // inserts rely on this to skip repeats.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `PlaylistSongCrossRef` (`playlistId` INTEGER NOT NULL, `mediaId` INTEGER NOT NULL, `insertTime` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, PRIMARY KEY(`playlistId`, `mediaId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `extra_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mediaId` INTEGER NOT NULL, `lyrics` TEXT NOT NULL, `cover` TEXT NOT NULL, `delay` INTEGER NOT NULL, `lyricSourceName` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // A row with a fixed id holds the identity hash, so a later open can compare it with
        // IDENTITY_HASH.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')")
      }

      // Drops the five entity tables but leaves room_master_table.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `Song`")
        connection.execSQL("DROP TABLE IF EXISTS `AlbumEntity`")
        connection.execSQL("DROP TABLE IF EXISTS `Playlist`")
        connection.execSQL("DROP TABLE IF EXISTS `PlaylistSongCrossRef`")
        connection.execSQL("DROP TABLE IF EXISTS `extra_info`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // This is required on every open, or observed queries would not be told about table
        // changes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // No FTS tables are declared here, so no sync triggers exist to drop.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // The schema is only ever created by createAllTables above (version 1, no migrations).
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult =
          RoomOpenDelegate.ValidationResult(true, null)
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Only writes to the tables listed here trigger re-queries. A new entity table must also be
    // added here, to clearAllTables and to dropAllTables.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "Song", "AlbumEntity", "Playlist", "PlaylistSongCrossRef", "extra_info")
  }

  public override fun clearAllTables() {
    // The false flag says that no foreign keys are declared, which matches the schema above.
    super.performClear(false, "Song", "AlbumEntity", "Playlist", "PlaylistSongCrossRef", "extra_info")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Keyed by DAO interface, each mapped to the converter list of its implementation.
    _typeConvertersMap.put(SongDao::class, SongDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AlbumDao::class, AlbumDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PlaylistDao::class, PlaylistDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ExtraInfoDao::class, ExtraInfoDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migrations exist at version 1.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the instance created on first use, so repeated calls give the same object.
   */
  public override fun songDao(): SongDao = _songDao.value

  public override fun albumDao(): AlbumDao = _albumDao.value

  public override fun playlistDao(): PlaylistDao = _playlistDao.value

  public override fun extraInfoDao(): ExtraInfoDao = _extraInfoDao.value

  private companion object {
    /**
     * Must change whenever the schema above changes, because this is the value stored in
     * room_master_table.
     */
    const val IDENTITY_HASH: String = "5c1f0e7a9d3b4c2e8f6a1b0d7e9c3a54"
  }
}
