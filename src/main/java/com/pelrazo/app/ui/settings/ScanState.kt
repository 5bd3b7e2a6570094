/*
 * Defines the values a scan-and-import dialog works with: progress counts, found file paths and
 * import counts. A sealed state gives one case for each dialog phase.
 */
package com.pelrazo.app.ui.settings

/** 扫描进度：第 current / total 个文件 */
data class ScanProgress(val current: Int, val total: Int, val currentFile: String)

/** 扫描到的音频文件 */
data class ScannedFile(val path: String)

/** 导入结果：新增与更新的歌曲数 */
data class ImportResult(val newAdded: Int, val updated: Int)

/** 扫描弹窗的状态 */
sealed class ScanState {
    data object Idle : ScanState()
    data class Scanning(val progress: ScanProgress) : ScanState()
    data class Preview(val files: List<ScannedFile>) : ScanState()
    data class Success(val result: ImportResult) : ScanState()
    data class Error(val message: String) : ScanState()
}
