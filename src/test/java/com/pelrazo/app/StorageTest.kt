/*
 * Exercises the playlist, extra-info, album and song DAOs of the app's AppDatabase taken from
 * Koin, asserting their ordering, filtering, conflict and update rules. Each DAO call runs through
 * io, off the main thread. Paging sources are read with a single refresh load. Songs come from the
 * shared song() builder, whose path is /music/<mediaStoreId>.mp3.
 */
package com.pelrazo.app

import androidx.paging.PagingSource
import com.pelrazo.app.storage.impl.dao.AppDatabase
import com.pelrazo.app.storage.impl.entity.AlbumEntity
import com.pelrazo.app.storage.impl.entity.ExtraInfoEntity
import com.pelrazo.app.storage.impl.entity.PlaylistEntity
import com.pelrazo.app.storage.impl.entity.PlaylistSongCrossRefEntity
import com.pelrazo.app.storage.impl.entity.SongEntity
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Room storage layer (hand-kept *_Impl classes) against the app's real AppDatabase. */
@RunWith(RobolectricTestRunner::class)
class StorageTest {
    @get:Rule val koinReset = KoinReset()

    /**
     * These are getters, not fields, so each use resolves again from the Koin context current for
     * the test.
     */
    private val db get() = koin<AppDatabase>()
    private val playlists get() = db.playlistDao()
    private val songs get() = db.songDao()

    /**
     * A null id lets the database assign one, which is returned. The fixed 1000 create time, 0
     * play times and false need-update flag are what the reads below compare against.
     */
    private fun newPlaylist(name: String) =
        io { playlists.insertPlaylistAndGetId(PlaylistEntity(null, name, null, 1000, 0, false)) }

    /**
     * insertTime and sortOrder default to 0 where a test does not care about order.
     */
    private fun ref(playlistId: Long, mediaId: Long, insertTime: Long = 0, sortOrder: Long = 0) =
        PlaylistSongCrossRefEntity(playlistId, mediaId, insertTime, sortOrder)

    /**
     * One refresh load of up to 50 items. The cast fails if the source returns an error or invalid
     * result instead of a page.
     */
    private fun <T : Any> PagingSource<Int, T>.all(): List<T> = io {
        (load(PagingSource.LoadParams.Refresh(null, 50, false)) as PagingSource.LoadResult.Page).data
    }

    // ---------------------------------------------------------------- PlaylistDao

    @Test
    fun createdPlaylistsReadBackWithTheirOwnSongs() {
        insertSongs(song(1, "一"), song(2, "二"), song(3, "三"))
        val a = newPlaylist("A")
        val b = newPlaylist("B")
        val empty = newPlaylist("空")
        // Generated ids are positive and rise in insert order.
        assertTrue(a > 0 && b > a && empty > b)
        io { playlists.insertListItems(listOf(ref(a, 1), ref(a, 2), ref(b, 2), ref(b, 3))) }

        val read = io { playlists.getPlaylistsWithSongs() }.associateBy { it.playlist.playlistId }
        assertEquals(setOf(a, b, empty), read.keys)
        assertEquals("A", read.getValue(a).playlist.playlistName)
        assertEquals(1000L, read.getValue(a).playlist.createTimestamp)
        assertEquals(setOf(1L, 2L), read.getValue(a).songs.map { it.mediaStoreId }.toSet())
        assertEquals(setOf(2L, 3L), read.getValue(b).songs.map { it.mediaStoreId }.toSet())
        assertEquals("三", read.getValue(b).songs.single { it.mediaStoreId == 3L }.displayName)
        // A playlist without songs still reads back, with an empty list.
        assertTrue(read.getValue(empty).songs.isEmpty())
    }

    @Test
    fun reAddingASongKeepsItsStoredRowAndDeleteRemovesOnlyThatPair() {
        insertSongs(song(1, "一"), song(2, "二"))
        val p = newPlaylist("P")
        val other = newPlaylist("Q")
        io {
            // There are no rows yet, so the max is null rather than 0.
            assertNull(playlists.getMaxSortOrderByPlaylistId(p))
            playlists.insertListItem(ref(p, 1, insertTime = 10, sortOrder = 5))
            // A repeat of (p, 1), here and in the list below, leaves the first row in place: the
            // max stays 5, not 99 or 77.
            playlists.insertListItem(ref(p, 1, insertTime = 20, sortOrder = 99))
            playlists.insertListItems(listOf(ref(p, 1, sortOrder = 77), ref(p, 2, sortOrder = 3), ref(other, 1)))
        }
        assertEquals(5L, io { playlists.getMaxSortOrderByPlaylistId(p) })
        // Rows are ordered by sortOrder descending: song 1 (5) before song 2 (3).
        assertEquals(listOf(1L, 2L), io { playlists.getMediaIdsByPlaylistId(p) })

        // Only the (playlistId, mediaId) pair identifies the row to delete.
        io { playlists.deleteListItem(ref(p, 1, insertTime = 12345, sortOrder = 42)) }
        // Song 1 stays in the other playlist, and p's max falls from 5 to 3.
        assertEquals(listOf(2L), io { playlists.getMediaIdsByPlaylistId(p) })
        assertEquals(listOf(1L), io { playlists.getMediaIdsByPlaylistId(other) })
        assertEquals(3L, io { playlists.getMaxSortOrderByPlaylistId(p) })
    }

    @Test
    fun renamePlayTimesNeedUpdateAndDeleteShowInTheIdFlow() {
        val p = newPlaylist("旧名")
        val other = newPlaylist("别的")
        // An unknown id emits null rather than failing.
        assertNull(io { playlists.getPlayListByIdFlow(9999).first() })
        io {
            playlists.renamePlaylist(p, "新名")
            playlists.addPlayTimes(p)
            playlists.addPlayTimes(p)
            playlists.setNeedUpdate(p)
        }
        val read = io { playlists.getPlayListByIdFlow(p).first() }
        // Two addPlayTimes calls give 2 plays and setNeedUpdate sets the flag, while the other
        // playlist keeps its defaults.
        assertEquals(PlaylistEntity(p, "新名", null, 1000, 2, true), read)
        assertEquals(PlaylistEntity(other, "别的", null, 1000, 0, false), io { playlists.getPlayListByIdFlow(other).first() })

        io { playlists.deleteById(p) }
        assertNull(io { playlists.getPlayListByIdFlow(p).first() })
        assertNotNull(io { playlists.getPlayListByIdFlow(other).first() })
    }

    @Test
    fun playlistOrderIsSortOrderThenInsertTimeThenMediaIdAndDropsUnknownSongs() {
        insertSongs(song(1, "一"), song(2, "二"), song(3, "三"), song(4, "四"), song(5, "五"))
        val p = newPlaylist("P")
        io {
            playlists.insertListItems(
                listOf(
                    ref(p, 1, insertTime = 100, sortOrder = 1),
                    ref(p, 2, insertTime = 100, sortOrder = 1), // ties with 1: higher mediaId first
                    ref(p, 3, insertTime = 300, sortOrder = 1), // same sortOrder, newer insertTime first
                    ref(p, 4, insertTime = 0, sortOrder = 9),   // highest sortOrder first
                    ref(p, 5, insertTime = 999, sortOrder = 0),
                    ref(p, 99, insertTime = 0, sortOrder = 50), // no Song has mediaStoreId 99
                ),
            )
        }
        // Trace: song 4 comes first (sortOrder 9). Next come the sortOrder 1 rows: song 3 (time
        // 300) ahead of songs 2 and 1 (time 100, higher id first). Song 5 (0) is last. The ref to
        // 99 has no song row, so it is dropped here and from the counts.
        val expected = listOf(4L, 3L, 2L, 1L, 5L)
        assertEquals(expected, io { playlists.getSongsByPlaylistId(p) }.map { it.mediaStoreId })
        assertEquals(expected, io { playlists.getMediaIdsByPlaylistId(p) })
        assertEquals(5, io { playlists.getSongSizeByPlaylistIdOnce(p) })
        assertEquals(5, io { playlists.getSongSizeByPlaylistId(p).first() })
        assertEquals(0, io { playlists.getSongSizeByPlaylistIdOnce(newPlaylist("空")) })

        // Song 5 now leads, so its sortOrder has risen above song 4's 9. The max is still 50,
        // because it counts the ref to 99 that has no song.
        io { playlists.updateSortOrder(p, 5, 10) }
        assertEquals(listOf(5L, 4L, 3L, 2L, 1L), io { playlists.getMediaIdsByPlaylistId(p) })
        assertEquals(50L, io { playlists.getMaxSortOrderByPlaylistId(p) })
    }

    @Test
    fun coverAlbumIdsAreDistinctAtMostFourInPlaylistOrder() {
        insertSongs(
            song(1, "a", albumId = 50), song(2, "b", albumId = 50), song(3, "c", albumId = 30),
            song(4, "d", albumId = 40), song(5, "e", albumId = 10), song(6, "f", albumId = 20),
        )
        val p = newPlaylist("P")
        // sortOrder 10 - id gives 9 down to 4, so playlist order is songs 1 to 6 and album ids 50,
        // 50, 30, 40, 10, 20. Dropping the repeat and keeping four gives 50, 30, 40, 10.
        io { playlists.insertListItems((1L..6L).map { ref(p, it, sortOrder = 10 - it) }) }
        assertEquals(listOf(50L, 30L, 40L, 10L), io { playlists.getCoverAlbumIds(p).first() })
        assertEquals(emptyList<Long>(), io { playlists.getCoverAlbumIds(newPlaylist("空")).first() })
    }

    @Test
    fun playlistPagingFiltersByTitleOrArtistWithinThePlaylist() {
        insertSongs(
            song(1, "Blue Moon", artist = "Ella"), song(2, "Red", artist = "Moonlight Band"),
            song(3, "Green", artist = "Ella"), song(4, "Moon River", artist = "Audrey"),
        )
        val p = newPlaylist("P")
        io { playlists.insertListItems(listOf(ref(p, 1, sortOrder = 1), ref(p, 2, sortOrder = 2), ref(p, 3, sortOrder = 3))) }
        // The keyword matches title (Blue Moon) or artist (Moonlight Band) case-insensitively.
        // Results come in sortOrder descending, and an empty keyword matches all three.
        assertEquals(listOf(2L, 1L), playlists.getSongsPagingByPlaylistId(p, "moon").all().map { it.mediaStoreId })
        assertEquals(listOf(3L, 1L), playlists.getSongsPagingByPlaylistId(p, "Ella").all().map { it.mediaStoreId })
        assertEquals(listOf(3L, 2L, 1L), playlists.getSongsPagingByPlaylistId(p, "").all().map { it.mediaStoreId })
        // Song 4 is stored but not in the playlist, so its artist finds nothing here.
        assertTrue(playlists.getSongsPagingByPlaylistId(p, "Audrey").all().isEmpty())
    }

    @Test
    fun playlistsNotHavingASongLeaveOutOnlyThoseThatContainIt() {
        val a = newPlaylist("A")
        val b = newPlaylist("B")
        val c = newPlaylist("C")
        // b has no songs and is listed both times; song 3 is in no playlist, so all three are
        // listed for it.
        io { playlists.insertListItems(listOf(ref(a, 1), ref(c, 2))) }
        assertEquals(setOf(b, c), io { playlists.getPlaylistsNotHavingSong(1).first() }.map { it.playlistId }.toSet())
        assertEquals(setOf(a, b, c), io { playlists.getPlaylistsNotHavingSong(3).first() }.map { it.playlistId }.toSet())
    }

    // ---------------------------------------------------------------- ExtraInfoDao

    @Test
    fun lyricIsStoredFoundByMediaIdAndUpdatedInPlace() {
        val extra = db.extraInfoDao()
        io {
            // Id 0 lets the database assign one, checked positive below.
            extra.insertLyric(ExtraInfoEntity(0, 7, "[00:01]你好", "cover.jpg", 0, "本地"))
            extra.insertLyric(ExtraInfoEntity(0, 8, "other", "c8", 5, "网易"))
        }
        val stored = io { extra.getLyricWithMediaId(7) }!!
        assertTrue(stored.id > 0)
        assertEquals(ExtraInfoEntity(stored.id, 7, "[00:01]你好", "cover.jpg", 0, "本地"), stored)
        assertNull(io { extra.getLyricWithMediaId(9) })

        io {
            extra.updateDelay(7, 300)
            extra.updateLyricsAndSource(7, "[00:02]新", "QQ")
            // Updates for media id 9 touch no row and do not create one.
            extra.updateLyricsAndSource(9, "nothing", "none")
        }
        // Delay, lyrics and source change in place, keeping id and cover; row 8 is untouched.
        assertEquals(ExtraInfoEntity(stored.id, 7, "[00:02]新", "cover.jpg", 300, "QQ"), io { extra.getLyricWithMediaId(7) })
        assertEquals("other", io { extra.getLyricWithMediaId(8) }!!.lyrics)
        assertEquals(5L, io { extra.getLyricWithMediaId(8) }!!.delay)
        assertNull(io { extra.getLyricWithMediaId(9) })
    }

    // ---------------------------------------------------------------- AlbumDao

    @Test
    fun albumsReplaceBySameIdAndPageByTitleAndKeyword() {
        val albums = db.albumDao()
        io {
            albums.insertAlbums(
                listOf(
                    AlbumEntity("1", "Charlie", "周杰伦", null, 2001, 10, 1),
                    AlbumEntity("2", "Alpha", "Adele", "content://a/2", 2011, 11, 2),
                    AlbumEntity("3", "Bravo", "Beck", null, 1999, 12, 3),
                ),
            )
            // The same id "3" replaces the Bravo row, so Bravo is gone from every query.
            albums.insertAlbums(listOf(AlbumEntity("3", "Delta", "Beck", "content://a/3", 2000, 13, 4)))
        }
        val all = albums.getAlbumsPaging().all()
        // Paging is ordered by title ascending.
        assertEquals(listOf("Alpha", "Charlie", "Delta"), all.map { it.title })
        assertEquals(AlbumEntity("3", "Delta", "Beck", "content://a/3", 2000, 13, 4), all.last())
        assertEquals(AlbumEntity("2", "Alpha", "Adele", "content://a/2", 2011, 11, 2), all.first())

        // The keyword matches title or artist: "ha" finds Alpha and Charlie by title, while "Beck"
        // and "杰" match by artist.
        assertEquals(listOf("1"), albums.getAlbumsPagingByKeyword("杰").all().map { it.id })
        assertEquals(listOf("3"), albums.getAlbumsPagingByKeyword("Beck").all().map { it.id })
        assertEquals(listOf("Alpha", "Charlie"), albums.getAlbumsPagingByKeyword("ha").all().map { it.title })
        assertTrue(albums.getAlbumsPagingByKeyword("Bravo").all().isEmpty())
    }

    // ---------------------------------------------------------------- SongDao

    @Test
    fun songQueriesSelectByFlagAlbumKeywordIdsAndPath() {
        insertSongs(
            song(11, "晴天", artist = "周杰伦", albumId = 1, like = true),
            song(12, "O'Neil's Song", artist = "Band", albumId = 2, ignore = true),
            song(13, "Rain", artist = "周杰伦", albumId = 1),
            song(14, "Sun", artist = "Other", albumId = 10, like = true),
        )
        // Local helper to compare rows by their media ids.
        fun List<SongEntity>.ids() = map { it.mediaStoreId }
        io {
            assertEquals(listOf(11L, 12L, 13L, 14L), songs.getAllSongs().first().ids())
            assertEquals(listOf(11L, 13L, 14L), songs.getSongsNotIgnored().first().ids())
            assertEquals(listOf(11L, 14L), songs.getLikedSongs().first().ids())
            assertEquals(listOf(11L, 13L), songs.getSongsByAlbumId("1").first().ids())
            // Search covers title and artist case-insensitively, as "rain" finding Rain shows.
            assertEquals(listOf(11L, 13L), songs.searchSongs("周杰").first().ids())
            assertEquals(listOf(13L), songs.searchSongs("rain").first().ids())
            assertEquals(listOf(12L), songs.searchSongs("O'Neil").first().ids())
            // The keyword is matched as literal text, so quote and SQL syntax in it find nothing,
            // while the apostrophe in O'Neil matches normally.
            assertEquals(emptyList<Long>(), songs.searchSongs("' OR 1=1 --").first().ids())
            // Unknown ids are skipped, and result order is not asserted, hence the sort. An empty
            // id list gives an empty result.
            assertEquals(listOf(12L, 14L), songs.getSongsByMediaStoreIds(listOf(14, 12, 99)).ids().sorted())
            assertEquals(emptyList<Long>(), songs.getSongsByMediaStoreIds(emptyList()).ids())
            // Paths follow song()'s /music/<mediaStoreId>.mp3, and the row read back carries its
            // generated songId.
            val byPath = songs.getSongByPath("/music/13.mp3")
            assertEquals("Rain", byPath?.displayName)
            assertNotNull(byPath?.songId)
            assertNull(songs.getSongByPath("/music/99.mp3"))
        }
    }

    @Test
    fun insertedSongGetsAnIdAndUpdateChangesOnlyThatRow() {
        val first = io { songs.insertSong(song(21, "旧标题")) }
        val second = io { songs.insertSong(song(22, "别的")) }
        // insertSong returns the generated id, which the stored row carries.
        assertTrue(first > 0 && second > first)
        val stored = io { songs.getSongByPath("/music/21.mp3") }!!
        assertEquals(song(21, "旧标题").copy(songId = first), stored)

        val changed = stored.copy(displayName = "新标题", like = true, isIgnore = true, waveformData = "1,2,3", duration = 180_000)
        // updateSong matches by songId, so only the first row changes, and the liked and
        // not-ignored queries see its new flags.
        io { songs.updateSong(changed) }
        val all = io { songs.getAllSongs().first() }
        assertEquals(listOf(changed, song(22, "别的").copy(songId = second)), all)
        assertTrue(io { songs.getLikedSongs().first() }.single().like)
        assertFalse(io { songs.getSongsNotIgnored().first() }.any { it.songId == first })
    }
}
