/*
 * Holds fixed composable lambdas for the library page's settings list, each created once with the
 * object and shared across recompositions. LazyItemScope lambdas render group titles through
 * SettingsGroupTitle. Receiver-less lambdas render single Text headlines and labels. RowScope
 * lambdas render single Text labels for row-content slots such as Material3 button content.
 */
package com.pelrazo.app.ui.home.page

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Shared composable lambdas used by the library page.
 */
object ComposableSingletonsLibraryPage {
    /**
     * SettingsGroupTitle is not imported, so it resolves from this package. The LazyItemScope
     * receiver lets these lambdas serve directly as content for a lazy list item.
     */
    internal val musicManagementTitle: @Composable (LazyItemScope.() -> Unit) = {
        SettingsGroupTitle("音乐管理")
    }

    internal val appearanceTitle: @Composable (LazyItemScope.() -> Unit) = {
        SettingsGroupTitle("外观与显示")
    }

    /**
     * This renders the same text as defaultFlowingBackgroundText. Each Headline/Text pair is a
     * separate instance, so changing one label leaves its twin unchanged.
     */
    internal val defaultFlowingBackgroundHeadline: @Composable () -> Unit = {
        Text("默认流动背景")
    }

    internal val pickImageHeadline: @Composable () -> Unit = {
        Text("选择图片")
    }

    internal val pickVideoHeadline: @Composable () -> Unit = {
        Text("选择视频")
    }

    internal val clearHeadline: @Composable () -> Unit = {
        Text("清除")
    }

    internal val cloudUpdateText: @Composable () -> Unit = {
        Text("云更新")
    }

    internal val defaultFlowingBackgroundText: @Composable () -> Unit = {
        Text("默认流动背景")
    }

    internal val pickImageText: @Composable () -> Unit = {
        Text("选择图片")
    }

    internal val pickVideoText: @Composable () -> Unit = {
        Text("选择视频")
    }

    internal val clearText: @Composable () -> Unit = {
        Text("清除")
    }

    internal val aboutTitle: @Composable (LazyItemScope.() -> Unit) = {
        SettingsGroupTitle("关于")
    }

    /**
     * The RowScope receiver matches the content slot of Material3 buttons, which lay out their
     * children in a row.
     */
    internal val cancelDownloadText: @Composable RowScope.() -> Unit = {
        Text("取消下载")
    }

    internal val redownloadText: @Composable RowScope.() -> Unit = {
        Text("重新下载")
    }

    internal val installText: @Composable RowScope.() -> Unit = {
        Text("安装")
    }

    internal val updateNowText: @Composable RowScope.() -> Unit = {
        Text("立即更新")
    }

    /**
     * closeText1, closeText2 and closeText3 render identical text but are separate instances. All
     * three must be edited to change this label everywhere.
     */
    internal val closeText1: @Composable RowScope.() -> Unit = {
        Text("关闭")
    }

    internal val closeText2: @Composable RowScope.() -> Unit = {
        Text("关闭")
    }

    internal val closeText3: @Composable RowScope.() -> Unit = {
        Text("关闭")
    }
}
