/*
 * Writes one AlbumEntity as a row of the AlbumEntity table. createQuery supplies a
 * seven-placeholder INSERT OR REPLACE, so a row that conflicts with the table's constraints is
 * replaced rather than causing an error. bind then fills the placeholders from the entity's fields
 * in column order.
 */
package com.pelrazo.app.storage.impl.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.pelrazo.app.storage.impl.entity.AlbumEntity

public class AlbumEntityInsertAdapter : EntityInsertAdapter<AlbumEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `AlbumEntity` (`id`,`title`,`artist`,`artworkUri`,`year`,`numberOfSongs`,`dateModified`) VALUES (?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: AlbumEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.title)
    statement.bindText(3, entity.artist)
    val _tmpArtworkUri: String? = entity.artworkUri
    // A null artworkUri is written as SQL NULL, because bindText accepts only a non-null string.
    if (_tmpArtworkUri == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpArtworkUri)
    }
    statement.bindLong(5, entity.year.toLong())
    statement.bindLong(6, entity.numberOfSongs.toLong())
    statement.bindLong(7, entity.dateModified)
  }
}
