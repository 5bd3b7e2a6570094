/*
 * Scans a folder tree on the IO dispatcher for audio files by extension, shows progress and then a
 * preview whose paths all start selected, and imports the chosen paths into the Song table through
 * SongDao. scanState moves from Idle to Scanning to Preview, then to Success after import, or to
 * Error on failure. A newer scan or cancelScan cancels the running scan job. Scan writes go
 * through publish, which shares a lock with cancelScan.
 */
package com.pelrazo.app.ui.settings

import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelrazo.app.storage.impl.dao.SongDao
import com.pelrazo.app.storage.impl.entity.SongEntity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.io.File
import java.util.UUID

/**
 * 本地音乐来源：扫描外部存储或指定目录中的音频文件，预览后导入 Song 表。
 */
class MediaLibrarySourceViewModel(
    private val context: Context,
    private val songDao: SongDao,
) : ViewModel() {

    /**
     * Single source for the dialog's phase; it is written by publish, importSelected, cancelScan
     * and resetState.
     */
    private val _scanState = MutableStateFlow<ScanState>(ScanState.Idle)
    val scanState: StateFlow<ScanState> = _scanState.asStateFlow()

    /**
     * File paths chosen for import; it is a set, so toggling the same path twice restores the
     * original selection.
     */
    private val _selectedPaths = MutableStateFlow<Set<String>>(emptySet())
    val selectedPaths: StateFlow<Set<String>> = _selectedPaths.asStateFlow()

    /**
     * Only the latest scan is kept; scan cancels the previous job before storing the new one.
     */
    private var scanJob: Job? = null

    /** 扫描整个外部存储 */
    fun startFullScan() = scan(Environment.getExternalStorageDirectory())

    /** 扫描在系统目录选择器中选中的目录，并保留其读取权限 */
    fun addExtraFolder(context: Context, treeUri: Uri) {
        // Persisting the read grant keeps access to the tree across app restarts.
        try {
            context.contentResolver.takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (e: SecurityException) {
            // 选择器没有给出可保留的权限时，本次扫描照常进行
        }
        // 文档 id 形如 "primary:Music/xx"，其他存储卷为 "XXXX-XXXX:Music/xx"
        val (volume, relative) = DocumentsContract.getTreeDocumentId(treeUri).split(":", limit = 2)
            .let { it[0] to it.getOrElse(1) { "" } }
        // A non-primary volume maps to /storage/<volume>; an id with no colon gives an empty
        // relative path, so the whole volume root is scanned.
        val root = if (volume == "primary") Environment.getExternalStorageDirectory() else File("/storage", volume)
        scan(File(root, relative))
    }

    private fun scan(root: File) {
        scanJob?.cancel()
        scanJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                // All files are listed before the loop so the total count is known for the
                // progress text.
                val files = root.walkTopDown().filter { it.isFile }.toList()
                val found = mutableListOf<String>()
                // Example: a.mp3, notes.txt and B.FLAC publish 1/3, 2/3 and 3/3, and found keeps
                // a.mp3 and B.FLAC because extensions are lowercased before the check.
                files.forEachIndexed { index, file ->
                    publish(ScanState.Scanning(ScanProgress(index + 1, files.size, file.name)))
                    if (file.extension.lowercase() in AUDIO_EXTENSIONS) found.add(file.path)
                }
                // A cancelled scan stops here, before it can replace the selection made by a newer
                // scan.
                ensureActive()
                _selectedPaths.value = found.toSet()
                publish(ScanState.Preview(found.map { ScannedFile(it) }))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                publish(ScanState.Error("扫描失败：${e.message}"))
            }
        }
    }

    /** 扫描协程写状态；与 cancelScan 互斥，取消之后不再盖过 Idle */
    private fun CoroutineScope.publish(state: ScanState) = synchronized(this@MediaLibrarySourceViewModel) {
        // ensureActive on the scan's own scope throws CancellationException inside the lock, and
        // scan's catch rethrows it.
        ensureActive()
        _scanState.value = state
    }

    fun toggleSelection(path: String) {
        // Adds the path if it is absent and removes it if it is present.
        _selectedPaths.value = _selectedPaths.value.let { if (path in it) it - path else it + path }
    }

    fun toggleSelectAll(paths: List<String>, select: Boolean) {
        // Selecting replaces the set with exactly these paths rather than adding to it;
        // deselecting empties it.
        _selectedPaths.value = if (select) paths.toSet() else emptySet()
    }

    /** 导入选中的文件：新路径新增一行，已有路径更新原行 */
    fun importSelected() {
        // The snapshot is taken before launching, so selection changes during the import do not
        // affect it.
        val paths = _selectedPaths.value.toList()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                var newAdded = 0
                var updated = 0
                // Each path is looked up first; an exception on any file stops the loop, keeps the
                // rows already written and reports Error.
                for (path in paths) {
                    val existing = songDao.getSongByPath(path)
                    val song = readSong(File(path), existing)
                    if (existing == null) {
                        songDao.insertSong(song)
                        newAdded++
                    } else {
                        songDao.updateSong(song)
                        updated++
                    }
                }
                // Written directly rather than through publish, and the import job is not scanJob,
                // so cancelScan does not stop an import.
                _scanState.value = ScanState.Success(ImportResult(newAdded, updated))
            } catch (e: Exception) {
                _scanState.value = ScanState.Error("导入失败：${e.message}")
            }
        }
    }

    /**
     * Uses the same lock as publish, so the cancel and the Idle write happen as one step with
     * respect to scan writes.
     */
    fun cancelScan() = synchronized(this) {
        scanJob?.cancel()
        _scanState.value = ScanState.Idle
    }

    fun resetState() {
        _scanState.value = ScanState.Idle
        _selectedPaths.value = emptySet()
    }

    /** 读取标签（读不到时用文件名），已有的歌曲保留 id、喜欢与忽略状态 */
    private fun readSong(file: File, existing: SongEntity?): SongEntity {
        val retriever = MediaMetadataRetriever()
        // tag treats a blank value or an exception as null, so every field below falls back to its
        // default.
        fun tag(key: Int): String? = try { retriever.extractMetadata(key)?.takeIf { it.isNotBlank() } } catch (e: Exception) { null }
        // A failed setDataSource is ignored; every tag then reads as null, and the file name and
        // defaults are used instead.
        try { retriever.setDataSource(file.path) } catch (e: Exception) { }
        // queryMediaStore looks up the system audio table by exact DATA path and returns its _ID
        // and ALBUM_ID, or two nulls when there is no row or no cursor. When _ID is null,
        // mediaStoreId comes from a name-based UUID of the path with the sign bit cleared, so the
        // same path always gives the same non-negative id.
        val (mediaStoreId, albumId) = queryMediaStore(file.path)
        // Example: "/x/Song.MP3" with no tags gets title "Song", artist "未知歌手", mimeType
        // "audio/mp3" and codec "mp3".
        val title = tag(MediaMetadataRetriever.METADATA_KEY_TITLE) ?: file.nameWithoutExtension
        // Existing rows keep their songId, like, isIgnore and waveformData; sort and channels are
        // always 0.
        val song = SongEntity(
            songId = existing?.songId,
            mediaStoreId = mediaStoreId ?: UUID.nameUUIDFromBytes(file.path.toByteArray()).mostSignificantBits and Long.MAX_VALUE,
            path = file.path,
            displayName = title,
            artist = tag(MediaMetadataRetriever.METADATA_KEY_ARTIST) ?: "未知歌手",
            size = file.length(),
            like = existing?.like ?: false,
            duration = tag(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L,
            sort = 0,
            sortName = title,
            mimeType = tag(MediaMetadataRetriever.METADATA_KEY_MIMETYPE) ?: "audio/${file.extension.lowercase()}",
            albumId = albumId ?: 0L,
            album = tag(MediaMetadataRetriever.METADATA_KEY_ALBUM) ?: "",
            sampleRate = tag(MediaMetadataRetriever.METADATA_KEY_SAMPLERATE)?.toIntOrNull() ?: 0,
            bitRate = tag(MediaMetadataRetriever.METADATA_KEY_BITRATE)?.toIntOrNull() ?: 0,
            channels = 0,
            digit = tag(MediaMetadataRetriever.METADATA_KEY_BITS_PER_SAMPLE)?.toIntOrNull() ?: 0,
            isIgnore = existing?.isIgnore ?: false,
            dateModified = file.lastModified(),
            codec = file.extension.lowercase(),
            waveformData = existing?.waveformData,
        )
        // Release errors are ignored so the built SongEntity is still returned.
        try { retriever.release() } catch (e: Exception) { }
        return song
    }

    /** 系统媒体库中该文件的 id 与专辑 id */
    private fun queryMediaStore(path: String): Pair<Long?, Long?> =
        context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID),
            "${MediaStore.Audio.Media.DATA} = ?",
            arrayOf(path),
            null
        )?.use { if (it.moveToFirst()) it.getLong(0) to it.getLong(1) else null } ?: (null to null)

    private companion object {
        // Lowercase only, matched against the lowercased file extension.
        val AUDIO_EXTENSIONS = setOf("mp3", "flac", "wav", "m4a", "aac", "ogg", "opus", "ape", "wma", "alac")
    }
}
