package com.pelrazo.app.ui.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.pelrazo.app.R

// SongInfoScene 的关闭图标
internal val songInfoCloseIcon: @Composable () -> Unit = { Icon(Icons.Default.Close, stringResource(R.string.close), tint = MaterialTheme.colorScheme.onSurfaceVariant) }

// SongInfoScene 的关闭按钮文字
internal val closeTextLambda: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.close)) }
