/*
 * Shows the title and artist of the player's current media item as a static white-on-black HTML
 * page in a WebView that fills the activity. The metadata is read once in onCreate, so a later
 * track change is not shown until the activity is created again.
 */
package com.pelrazo.app

import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.media3.common.Player
import org.koin.android.ext.android.inject

/**
 * 横屏全屏页：用网页显示正在播放的歌曲。
 */
class LandscapeWebActivity : ComponentActivity() {
    private val player: Player by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val metadata = player.currentMediaItem?.mediaMetadata
        // With no current item the page shows a fixed message. Otherwise title and artist are
        // HTML-escaped, and a null title or artist becomes an empty heading.
        val body = if (metadata == null) {
            "<p>当前没有播放歌曲</p>"
        } else {
            "<h1>${TextUtils.htmlEncode(metadata.title?.toString().orEmpty())}</h1>" +
                "<h2>${TextUtils.htmlEncode(metadata.artist?.toString().orEmpty())}</h2>"
        }
        val webView = WebView(this)
        webView.loadDataWithBaseURL(
            null,
            "<html><head><meta charset=\"utf-8\"></head>" +
                "<body style=\"background:#000;color:#fff;text-align:center;font-family:sans-serif\">$body</body></html>",
            "text/html",
            "utf-8",
            null
        )
        setContentView(webView)
    }
}
