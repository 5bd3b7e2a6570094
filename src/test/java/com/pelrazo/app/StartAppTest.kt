/*
 * Smoke-tests the first screen. It checks two texts, prints the semantics tree, and tries to save
 * a screenshot without failing the test when capture is not possible.
 */
package com.pelrazo.app

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start: launches MainActivity in Robolectric, prints what the screen shows and saves a
 * screenshot to target/screenshots/start.png where native graphics work on this machine.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {
    @get:Rule(order = 0) val koinReset = KoinReset()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun opensOnTheFinderPageWithTheRail() {
        compose.onNodeWithText("发现").assertExists()
        compose.onNodeWithText("导入本地歌曲").assertExists()
        println("== Screen of MainActivity ==")
        // The unmerged tree keeps each node's own text instead of folding children into their
        // parents.
        printTree(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode(), "")
        // Capture needs native graphics. Any Throwable is caught and printed so the test still
        // passes. The output path is relative to the working directory.
        try {
            val image = compose.onRoot().captureToImage().asAndroidBitmap()
            val out = File("target/screenshots/start.png").apply { parentFile?.mkdirs() }
            out.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${out.absolutePath}")
        } catch (e: Throwable) {
            println("No screenshot on this machine: $e")
        }
    }

    /**
     * Walks the tree depth first, indenting two more spaces per level, with a description shown in
     * brackets after the text. A node with neither text nor description prints nothing, but its
     * children are still visited.
     */
    private fun printTree(node: SemanticsNode, indent: String) {
        val texts = node.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }
        val description = node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString()
        if (texts != null || description != null) {
            println(indent + listOfNotNull(texts, description?.let { "[$it]" }).joinToString(" "))
        }
        node.children.forEach { printTree(it, "$indent  ") }
    }
}
