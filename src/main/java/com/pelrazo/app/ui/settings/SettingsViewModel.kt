/*
 * Keeps appearance settings in a private SharedPreferences file and mirrors each one in a
 * StateFlow that starts from the stored value. The two background setters write preferences first
 * and then set the flows, so the mode and the image path change together. This class only reads
 * the layout mode, when it is constructed.
 */
package com.pelrazo.app.ui.settings

import android.content.Context
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 外观设置，保存在 SharedPreferences。
 * backgroundMode：0 默认背景，1 自选图片；uiLayoutMode：界面布局，默认 0。
 */
class SettingsViewModel(context: Context) : ViewModel() {
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /**
     * Read once at construction. A later write to this key from elsewhere does not reach the flow.
     */
    private val _backgroundMode = MutableStateFlow(prefs.getInt(KEY_BACKGROUND_MODE, 0))
    val backgroundMode: StateFlow<Int> = _backgroundMode.asStateFlow()

    private val _uiLayoutMode = MutableStateFlow(prefs.getInt(KEY_UI_LAYOUT_MODE, 0))
    val uiLayoutMode: StateFlow<Int> = _uiLayoutMode.asStateFlow()

    /**
     * Null when no image was ever saved, or after clearBackground removes the key.
     */
    private val _backgroundImagePath = MutableStateFlow(prefs.getString(KEY_BACKGROUND_IMAGE, null))
    val backgroundImagePath: StateFlow<String?> = _backgroundImagePath.asStateFlow()

    /** 裁剪好的图片成为首页背景 */
    fun setBackgroundImage(path: String) {
        // apply() writes to disk asynchronously, so the flows are updated at once without waiting
        // for it. Mode 1 means a picked image.
        prefs.edit().putString(KEY_BACKGROUND_IMAGE, path).putInt(KEY_BACKGROUND_MODE, 1).apply()
        _backgroundImagePath.value = path
        _backgroundMode.value = 1
    }

    /** 恢复默认背景 */
    fun clearBackground() {
        // Removing the key, rather than storing a value, makes the next construction read null
        // again.
        prefs.edit().remove(KEY_BACKGROUND_IMAGE).putInt(KEY_BACKGROUND_MODE, 0).apply()
        _backgroundImagePath.value = null
        _backgroundMode.value = 0
    }

    private companion object {
        const val KEY_BACKGROUND_MODE = "background_mode"
        const val KEY_UI_LAYOUT_MODE = "ui_layout_mode"
        const val KEY_BACKGROUND_IMAGE = "background_image"
    }
}
