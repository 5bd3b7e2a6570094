/*
 * Settings tab that lets the user pick an image as the home background, crop it, or clear it.
 * Picking goes through the system content picker, and the returned Uri is held in pickedImage. A
 * non-null pickedImage opens CropBackgroundDialog, whose result path is handed to
 * SettingsViewModel. SettingsGroupTitle is a styled section header.
 */
package com.pelrazo.app.ui.home.page

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pelrazo.app.ui.settings.SettingsViewModel
import com.pelrazo.app.ui.theme.LayoutTokens
import com.pelrazo.app.ui.widget.CropBackgroundDialog
import org.koin.compose.viewmodel.koinViewModel

/** 设置页：首页背景图片 */
@Composable
fun SettingsPage() {
    val settings = koinViewModel<SettingsViewModel>()
    var pickedImage by remember { mutableStateOf<Uri?>(null) }
    // GetContent hands back null when the user backs out, so pickedImage stays null and no dialog
    // opens.
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        pickedImage = uri
    }
    // One transparent colour set is shared by both rows so the background image stays visible
    // behind them.
    val itemColors = ListItemDefaults.colors(containerColor = Color.Transparent)

    LazyColumn(Modifier.fillMaxSize().statusBarsPadding().padding(top = LayoutTokens.musicHeaderTopPadding)) {
        item(content = ComposableSingletonsLibraryPage.appearanceTitle)
        // Tapping launches the picker filtered to image MIME types.
        item {
            ListItem(
                headlineContent = ComposableSingletonsLibraryPage.pickImageHeadline,
                modifier = Modifier.clickable { imagePicker.launch("image/*") },
                colors = itemColors,
            )
        }
        // Clearing goes straight to the view model with no confirmation step.
        item {
            ListItem(
                headlineContent = ComposableSingletonsLibraryPage.clearHeadline,
                modifier = Modifier.clickable { settings.clearBackground() },
                colors = itemColors,
            )
        }
    }

    // The dialog is shown as long as pickedImage is non-null, so both callbacks reset it to null;
    // otherwise the dialog would stay open after saving or dismissing.
    pickedImage?.let { uri ->
        CropBackgroundDialog(
            uri = uri,
            onResult = { path ->
                settings.setBackgroundImage(path)
                pickedImage = null
            },
            onDismiss = { pickedImage = null },
        )
    }
}

/** 设置分组标题 */
@Composable
fun SettingsGroupTitle(title: String) {
    // Uses the primary colour and the same horizontal padding as the page headers, with 12 dp
    // above and below.
    Text(
        title,
        style = MaterialTheme.typography.titleSmall,
        fontWeight = FontWeight.Bold,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.padding(horizontal = LayoutTokens.musicHeaderHorizontalPadding, vertical = 12.dp),
    )
}
