/*
 * Renders a modal scanner panel that drives a music library scan through an activity-scoped view
 * model. It collects the view model's scan state and selected paths as lifecycle-aware state, and
 * from that one sealed state picks at most one body section: progress, result, preview list or
 * idle buttons. The audio read permission is requested once on entry. All-files access can only be
 * granted on a system settings page, so it is read again on every resume. Every button only
 * forwards to the view model or the folder picker, except close, which pops the dialog off the
 * navigation path.
 */
package com.pelrazo.app.ui.scan

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.pelrazo.app.navkit.path.LocalNavigationPath
import com.pelrazo.app.navkit.scene.DialogScene
import com.pelrazo.app.ui.settings.MediaLibrarySourceViewModel
import com.pelrazo.app.ui.settings.ScanState
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel

/**
 * 音乐扫描器弹窗（[DialogScene]），由 `path.popTop()` 关闭。
 * VM 取自 activity 作用域的 [MediaLibrarySourceViewModel]（经 Koin 解析）。
 */
class ScannerScene : DialogScene() {

    /**
     * Recomposes whenever scanState, selectedPaths, the permission status or allFilesAccess
     * changes, so the visible section always follows the latest view model state.
     */
    @Composable
    override fun DialogContent() {
        // The navigation path is used only by the close button to remove this dialog.
        val path = LocalNavigationPath.current
        val scope = currentKoinScope()
        // Fails with an error if the host activity is not a ComponentActivity, because its
        // viewModelStore and default extras are needed to resolve the view model.
        val owner = LocalActivity.current as? ComponentActivity
            ?: error("LocalActivity is not a ComponentActivity")
        // Resolving against the activity's viewModelStore rather than the dialog's means the
        // instance, and any scan running in it, outlives this composition; reopening the dialog
        // shows the same state.
        val viewModel: MediaLibrarySourceViewModel = resolveViewModel(
            MediaLibrarySourceViewModel::class,
            owner.viewModelStore,
            extras = defaultExtras(owner),
            scope = scope,
        )
        // scanState decides which section shows; every flag derived below comes from this one
        // value.
        val scanState by viewModel.scanState.collectAsStateWithLifecycle()
        // The set of file paths chosen in the preview list; its size drives the counts, the
        // select-all toggle and the import button.
        val selectedPaths by viewModel.selectedPaths.collectAsStateWithLifecycle()
        // The context is used to start the settings intents and is passed to addExtraFolder with
        // the picked folder.
        val context = LocalContext.current

        // 权限：
        // · granted：音频读取权限。
        // · allFilesAccess：API 30+ 的「所有文件访问权限」（MANAGE_EXTERNAL_STORAGE，只能跳系统授权页）。
        val audioPermission = rememberPermissionState(
            permission = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO
                         else Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // Read on each recomposition, so once the user answers the system dialog the hint
        // disappears and the idle buttons become enabled.
        val granted = audioPermission.status.isGranted
        // Below API 30 the special permission does not exist, so it counts as held and the
        // all-files hint never shows.
        var allFilesAccess by remember {
            mutableStateOf(
                if (Build.VERSION.SDK_INT >= 30) Environment.isExternalStorageManager() else true
            )
        }
        // 从系统授权页返回（ON_RESUME）时重读 allFilesAccess。
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on the lifecycle owner, so the observer is registered again if the owner changes;
        // onDispose removes it when the dialog leaves composition.
        DisposableEffect(lifecycleOwner) {
            // The observer reacts only to ON_RESUME, which fires when the user comes back from the
            // settings page opened by the hint.
            val obs = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    // Writing the state triggers recomposition, so the all-files hint hides as
                    // soon as access was granted in settings.
                    allFilesAccess =
                        if (Build.VERSION.SDK_INT >= 30) Environment.isExternalStorageManager() else true
                }
            }
            lifecycleOwner.lifecycle.addObserver(obs)
            onDispose { lifecycleOwner.lifecycle.removeObserver(obs) }
        }
        // 进入时若未授权则请求一次。
        LaunchedEffect(Unit) { if (!granted) audioPermission.launchPermissionRequest() }

        // SAF 目录拾取器（OpenDocumentTree）。
        val folderLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.OpenDocumentTree()
        ) { uri: Uri? ->
            uri?.let { viewModel.addExtraFolder(context, it) }
        }

        // The flags below come from one sealed value, so Scanning, Success, Error and Preview can
        // never be true at the same time.
        val isScanning = scanState is ScanState.Scanning
        val progress = (scanState as? ScanState.Scanning)?.progress
        // The ratio is current divided by total, clamped to 0..1: 45 of 180 gives 0.25, 200 of 180
        // clamps to 1, and a total of 0 gives 0 instead of dividing by zero.
        val progressRatio = if (progress != null && progress.total > 0) {
            (progress.current.toFloat() / progress.total).coerceIn(0f, 1f)
        } else 0f
        val isSuccess = scanState is ScanState.Success
        val errorState = scanState as? ScanState.Error
        val isPreview = scanState is ScanState.Preview
        // Falls back to an empty list outside Preview, so the list code below needs no null check.
        val previewFiles = (scanState as? ScanState.Preview)?.files ?: emptyList()
        // Null unless the state is Success; it is dereferenced only inside the isSuccess branch.
        val successResult = (scanState as? ScanState.Success)?.result

        // 面板：占宽 90%、高 85%，圆角 24 + surfaceContainerHigh + outlineVariant 边。
        Box(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .fillMaxHeight(0.85f)
                .clip(RoundedCornerShape(24.dp))
                .background(MaterialTheme.colorScheme.surfaceContainerHigh)
                .border(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.25f), RoundedCornerShape(24.dp))
                .padding(20.dp)
        ) {
        // 自上而下：标题行 → 权限提示 → 进度 → 结果/预览 → 操作按钮 → 重置状态。
        Column(modifier = Modifier.fillMaxSize()) {
                // 标题行：标题 + ✕ 关闭（popTop）。
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "扫描音乐",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    // The click only pops the dialog and leaves the view model's state as it is.
                    IconButton(
                        onClick = { path.popTop() },
                        modifier = Modifier.size(32.dp)
                    ) {
                        Icon(imageVector = Icons.Default.Close, contentDescription = null)
                    }
                }

                Spacer(Modifier.height(8.dp))

                // ── 权限提示
                val needAllFilesAccess = Build.VERSION.SDK_INT >= 30 && !allFilesAccess
                // The audio hint takes priority; the all-files hint shows only once audio access
                // is granted, so at most one hint appears.
                if (!granted) {
                    PermissionHint(
                        text = "需要音频访问权限",
                        onClick = { audioPermission.launchPermissionRequest() }
                    )
                    Spacer(Modifier.height(12.dp))
                } else if (needAllFilesAccess) {
                    // A tap opens the system settings page; the outcome is not returned here but
                    // picked up by the ON_RESUME observer.
                    PermissionHint(
                        text = "建议授予「所有文件访问权限」以完整扫描",
                        onClick = {
                            if (Build.VERSION.SDK_INT >= 30) {
                                // 直达包级授权页；部分 ROM 不支持 → 退回系统全局页。
                                try {
                                    // Targets this package's own grant page through a package URI;
                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the
                                    // context is not an Activity.
                                    val intent = Intent(
                                        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                                        Uri.parse("package:${context.packageName}")
                                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    context.startActivity(intent)
                                } catch (e: Exception) {
                                    // Falls back to the global all-files access list; if that
                                    // start also throws, the tap has no effect.
                                    try {
                                        context.startActivity(
                                            Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        )
                                    } catch (e1: Exception) {
                                    }
                                }
                            }
                        }
                    )
                    Spacer(Modifier.height(12.dp))
                }

                // ── 扫描进度
                if (isScanning && progress != null) {
                    // Shown only while Scanning carries progress; the count, the current file as
                    // subtitle and the clamped ratio come from the same progress object.
                    ScanProgressBlock(
                        current = progress.current,
                        total = progress.total,
                        subtitle = progress.currentFile,
                        progress = progressRatio
                    )
                    // The stop button calls cancelScan; the panel changes only once the view model
                    // publishes a new state.
                    Spacer(Modifier.height(8.dp))
                    // 单按钮「停止扫描」。
                    ScanButton(
                        modifier = Modifier.fillMaxWidth(),
                        icon = Icons.Default.Close,
                        label = "停止扫描",
                        enabled = true,
                        primary = false,
                        onClick = { viewModel.cancelScan() }
                    )
                    Spacer(Modifier.height(12.dp))
                }

                // ── 成功 / 失败 / 预览
                if (isSuccess) {
                    // The !! holds because isSuccess and successResult both come from the same
                    // Success state; the text reports new and updated counts.
                    ResultBlock(
                        text = "导入完成：新增 ${successResult!!.newAdded} 首，更新 ${successResult.updated} 首",
                        color = MaterialTheme.colorScheme.primary
                    )
                    Spacer(Modifier.height(12.dp))
                }
                // Shows the error state's message in the theme's error colour, followed by the
                // reset link further down.
                if (errorState != null) {
                    ResultBlock(
                        text = errorState.message,
                        color = MaterialTheme.colorScheme.error
                    )
                    Spacer(Modifier.height(12.dp))
                }
                // Preview replaces the idle buttons and grows to fill the panel through the list's
                // weight.
                if (isPreview) {
                    // ── 预览：全选/取消全选 行 + 计数
                    val allPaths = previewFiles.map { it.path }
                    // True when the selected count equals the file count and there is at least one
                    // file: 3 files with 3 selected gives true, so an empty preview never offers
                    // to deselect.
                    val allSelected = selectedPaths.size == allPaths.size && allPaths.isNotEmpty()
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Passes the inverse of allSelected, so a tap selects every path when not
                        // all are selected and clears the selection otherwise.
                        Row(
                            modifier = Modifier.clickable { viewModel.toggleSelectAll(allPaths, !allSelected) },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // 全选时用 primary，否则用 onSurfaceVariant。
                            Icon(
                                imageVector = if (allSelected) Icons.Default.CheckCircle else Icons.Default.Circle,
                                contentDescription = "全选",
                                tint = if (allSelected) MaterialTheme.colorScheme.primary
                                       else MaterialTheme.colorScheme.onSurfaceVariant,
                                modifier = Modifier.size(20.dp)
                            )
                            Spacer(Modifier.width(6.dp))
                            Text(
                                text = if (allSelected) "取消全选" else "全选",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.labelMedium
                            )
                        }
                        // Shows the total number of preview files next to the number currently
                        // selected.
                        Text(
                            text = "共 ${previewFiles.size} 首，选中 ${selectedPaths.size} 首",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }

                    Spacer(Modifier.height(8.dp))

                    // ── 可滚动预览列表，weight(1f) 填充剩余空间。
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // Items are keyed by path, so each row keeps its identity when the list
                        // changes; paths must be unique because LazyColumn rejects duplicate keys.
                        items(
                            items = previewFiles,
                            key = { it.path }
                        ) { file ->
                            PreviewFileItem(
                                file = file,
                                isSelected = selectedPaths.contains(file.path),
                                onToggle = { viewModel.toggleSelection(file.path) }
                            )
                        }
                    }

                    // Below the list sits the import button, enabled only when at least one file
                    // is selected; it calls importSelected.
                    Spacer(Modifier.height(8.dp))

                    // ── 导入选中
                    ScanButton(
                        modifier = Modifier.fillMaxWidth(),
                        icon = Icons.Default.Check,
                        label = "导入选中（${selectedPaths.size}）",
                        enabled = !isScanning && selectedPaths.isNotEmpty(),
                        primary = true,
                        onClick = { viewModel.importSelected() }
                    )
                } else if (!isScanning && !isSuccess && errorState == null) {
                    // ── 空闲：全盘扫描 + 指定目录 双按钮。
                    Spacer(Modifier.weight(1f))   // 把按钮推到底部
                    // Idle row: shown when the state is none of Scanning, Success, Error or
                    // Preview.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Enabled only with the audio permission; all-files access is suggested
                        // but not required to start.
                        ScanButton(
                            modifier = Modifier.weight(1f),
                            icon = Icons.Default.Storage,
                            label = "全盘扫描",
                            enabled = granted,
                            primary = true,
                            onClick = { viewModel.startFullScan() }
                        )
                        // The picked tree URI goes to addExtraFolder; if the user cancels, the
                        // picker returns null and nothing is added.
                        ScanButton(
                            modifier = Modifier.weight(1f),
                            icon = Icons.Default.Folder,
                            label = "指定目录",
                            enabled = granted,
                            primary = false,
                            onClick = { folderLauncher.launch(null) }  // null：不指定初始目录
                        )
                    }
                }

                // ── 重置状态：成功/失败后回到空闲。
                if (isSuccess || errorState != null) {
                    // Both Success and Error hide the idle buttons, so this link is the only way
                    // back to them inside the panel.
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = "重置状态",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { viewModel.resetState() }
                            .padding(8.dp),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
