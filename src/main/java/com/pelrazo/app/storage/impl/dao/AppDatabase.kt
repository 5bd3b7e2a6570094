/*
 * Declares the Room schema at version 1 with five entity tables and no exported schema file, and
 * exposes one accessor for each DAO.
 */
package com.pelrazo.app.storage.impl.dao

import androidx.room.Database
import androidx.room.RoomDatabase

import com.pelrazo.app.storage.impl.entity.AlbumEntity
import com.pelrazo.app.storage.impl.entity.ExtraInfoEntity
import com.pelrazo.app.storage.impl.entity.PlaylistEntity
import com.pelrazo.app.storage.impl.entity.PlaylistSongCrossRefEntity
import com.pelrazo.app.storage.impl.entity.SongEntity

/**
 * The app's Room database. Room.databaseBuilder loads the committed AppDatabase_Impl.
 */
@Database(
    entities = [SongEntity::class, AlbumEntity::class, PlaylistEntity::class,
        PlaylistSongCrossRefEntity::class, ExtraInfoEntity::class],
    version = 1,
    exportSchema = false,
)
/**
 * Room supplies the implementation of each abstract DAO accessor. AppDatabase_Impl returns one
 * instance for each database, created on first use.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun songDao(): SongDao
    abstract fun albumDao(): AlbumDao
    abstract fun playlistDao(): PlaylistDao
    abstract fun extraInfoDao(): ExtraInfoDao
}
