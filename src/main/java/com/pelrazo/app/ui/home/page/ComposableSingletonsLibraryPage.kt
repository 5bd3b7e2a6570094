package com.pelrazo.app.ui.home.page

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Shared composable lambdas used by the library page.
 */
object `ComposableSingletons$LibraryPageKt` {
    /**
     * The LazyItemScope receiver means these group titles are emitted as items of a lazy list.
     */
    internal val `lambda$2093293527`: @Composable (LazyItemScope.() -> Unit) = {
        SettingsGroupTitle("音乐管理")
    }

    internal val `lambda$-1254645345`: @Composable (LazyItemScope.() -> Unit) = {
        SettingsGroupTitle("外观与显示")
    }

    internal val `lambda$-1764393061`: @Composable () -> Unit = {
        Text("默认流动背景")
    }

    internal val `lambda$-1032505326`: @Composable () -> Unit = {
        Text("选择图片")
    }

    internal val `lambda$-1807600877`: @Composable () -> Unit = {
        Text("选择视频")
    }

    internal val `lambda$64606006`: @Composable () -> Unit = {
        Text("清除")
    }

    internal val `lambda$-353123968`: @Composable () -> Unit = {
        Text("云更新")
    }

    /**
     * These repeat the four labels above as separate values, so each set can change without
     * affecting the other.
     */
    internal val `lambda$-1630806150`: @Composable () -> Unit = {
        Text("默认流动背景")
    }

    internal val `lambda$-898918415`: @Composable () -> Unit = {
        Text("选择图片")
    }

    internal val `lambda$-1674013966`: @Composable () -> Unit = {
        Text("选择视频")
    }

    internal val `lambda$198192917`: @Composable () -> Unit = {
        Text("清除")
    }

    internal val `lambda$966088797`: @Composable (LazyItemScope.() -> Unit) = {
        SettingsGroupTitle("关于")
    }

    /**
     * The RowScope receiver means these labels fill row-scoped content slots.
     */
    internal val `lambda$-1178677329`: @Composable RowScope.() -> Unit = {
        Text("取消下载")
    }

    internal val `lambda$120226370`: @Composable RowScope.() -> Unit = {
        Text("重新下载")
    }

    internal val `lambda$-1435830165`: @Composable RowScope.() -> Unit = {
        Text("安装")
    }

    internal val `lambda$2078496679`: @Composable RowScope.() -> Unit = {
        Text("立即更新")
    }

    /**
     * The three close labels have identical content but are separate values; editing one leaves
     * the other two unchanged.
     */
    internal val `lambda$1718036968`: @Composable RowScope.() -> Unit = {
        Text("关闭")
    }

    internal val `lambda$-518166586`: @Composable RowScope.() -> Unit = {
        Text("关闭")
    }

    internal val `lambda$1491323365`: @Composable RowScope.() -> Unit = {
        Text("关闭")
    }
}
