package com.pelrazo.app

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasClickAction
import androidx.lifecycle.ViewModel
import com.pelrazo.app.storage.impl.dao.AppDatabase
import com.pelrazo.app.storage.impl.entity.SongEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/**
 * Koin's context is global while Robolectric makes an Application per test: stop it after each.
 * Before each, the external storage volume is registered, as Environment.isExternalStorageManager
 * (read by the scanner dialog) reads the first one.
 */
class KoinReset : ExternalResource() {
    override fun before() {
        ShadowEnvironment.addExternalDir("emulated")
    }

    override fun after() {
        stopKoin()
    }
}

inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

/** The view model the screens resolve against the activity's store (as SideNavigationRail does). */
inline fun <reified T : ViewModel> ComponentActivity.activityViewModel(): T = resolveViewModel(
    T::class, viewModelStore, extras = defaultExtras(this), scope = GlobalContext.get().scopeRegistry.rootScope,
)

/** The side rail's buttons come first: 0 Home, 1 Playlist, 2 Settings, 3 "+". */
fun SemanticsNodeInteractionsProvider.rail(index: Int) = onAllNodes(hasClickAction())[index]

fun song(
    mediaStoreId: Long,
    title: String,
    artist: String = "歌手",
    albumId: Long = 1,
    like: Boolean = false,
    ignore: Boolean = false,
) = SongEntity(
    null, mediaStoreId, "/music/$mediaStoreId.mp3", title, artist, 0, like, 0, 0, title,
    "audio/mpeg", albumId, "专辑", 0, 0, 0, 0, ignore, 0, "mp3", null,
)

/** Room refuses blocking calls on the main thread, which is the test thread here. */
fun <T> io(block: suspend CoroutineScope.() -> T): T = runBlocking(Dispatchers.IO, block)

fun insertSongs(vararg songs: SongEntity) = io { songs.forEach { koin<AppDatabase>().songDao().insertSong(it) } }

/** Runs the main looper until [condition] holds: Room and the player hand results back to it. */
fun waitFor(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
