/*
 * Building blocks for the scan dialog: a permission hint strip, a progress block, a button that
 * switches between filled and outlined style, a result message, and a selectable preview row for
 * one scanned file. All of them use BlockShape, and those that draw a tinted block pad it by 12
 * dp. None holds state; every value and click handler comes from the caller.
 */
package com.pelrazo.app.ui.scan

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pelrazo.app.ui.settings.ScannedFile
import java.io.File

/**
 * One 12 dp rounded shape is reused for clipping and button outlines so every scan block has
 * matching corners.
 */
private val BlockShape = RoundedCornerShape(12.dp)

/** 权限提示条，点击去授权 */
@Composable
fun PermissionHint(text: String, onClick: () -> Unit) {
    // The whole strip is the click target, and clickable comes after clip so the ripple stays
    // inside the rounded corners.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(BlockShape)
            .background(MaterialTheme.colorScheme.errorContainer)
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon and text use onErrorContainer so they stay readable on the error-tinted
        // background.
        Icon(Icons.Default.Info, null, tint = MaterialTheme.colorScheme.onErrorContainer, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        Text(text, color = MaterialTheme.colorScheme.onErrorContainer, style = MaterialTheme.typography.bodySmall)
    }
}

/** 扫描进度：计数、当前文件与进度条 */
@Composable
fun ScanProgressBlock(current: Int, total: Int, subtitle: String, progress: Float) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(BlockShape)
            .background(MaterialTheme.colorScheme.surfaceContainerHighest)
            .padding(12.dp)
    ) {
        // Example: current 3 and total 10 show "正在扫描 3 / 10"; the bar length comes only from
        // progress, which the caller computes (0.3 here), since this block does not derive it from
        // the counts.
        Text("正在扫描 $current / $total", style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onSurface)
        // The subtitle is cut to one line with an ellipsis so long file names do not grow the
        // block.
        Text(
            subtitle,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Spacer(Modifier.height(8.dp))
        // progress is passed as a lambda and read at draw time; a fraction from 0 to 1 fills the
        // bar from empty to full.
        LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
    }
}

/** 扫描弹窗的按钮；primary 为主操作 */
@Composable
fun ScanButton(
    modifier: Modifier = Modifier,
    icon: ImageVector,
    label: String,
    enabled: Boolean,
    primary: Boolean,
    onClick: () -> Unit,
) {
    // One content lambda serves both button styles, so the icon, the 6 dp gap and the label look
    // the same whichever style is chosen.
    val content: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
        Icon(icon, null, Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text(label)
    }
    // primary true gives a filled Button for the main action; false gives an OutlinedButton.
    if (primary) {
        Button(onClick = onClick, modifier = modifier, enabled = enabled, shape = BlockShape, content = content)
    } else {
        OutlinedButton(onClick = onClick, modifier = modifier, enabled = enabled, shape = BlockShape, content = content)
    }
}

/** 结果提示（成功或失败） */
@Composable
fun ResultBlock(text: String, color: Color) {
    // The background is the text colour at 12% alpha, so a single colour argument tints both; for
    // example, an error colour gives error text on a faint error wash.
    Text(
        text,
        color = color,
        style = MaterialTheme.typography.bodyMedium,
        modifier = Modifier
            .fillMaxWidth()
            .clip(BlockShape)
            .background(color.copy(alpha = 0.12f))
            .padding(12.dp)
    )
}

/** 预览列表的一行：选中标记、文件名与所在目录 */
@Composable
fun PreviewFileItem(file: ScannedFile, isSelected: Boolean, onToggle: () -> Unit) {
    // Example: path "/sdcard/Music/a.mp3" shows "a.mp3" on the first line and "/sdcard/Music"
    // below it; a bare name with no parent shows an empty second line.
    val f = File(file.path)
    // Tapping anywhere on the row calls onToggle; the selected state itself is held by the caller.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(BlockShape)
            .clickable(onClick = onToggle)
            .padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // A filled check circle marks selected files and a plain circle marks unselected ones, and
        // the content description announces the state for accessibility.
        Icon(
            if (isSelected) Icons.Default.CheckCircle else Icons.Default.Circle,
            contentDescription = if (isSelected) "已选中" else "未选中",
            tint = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.size(20.dp)
        )
        Spacer(Modifier.width(10.dp))
        Column {
            Text(f.name, style = MaterialTheme.typography.bodyMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(
                f.parent.orEmpty(),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
