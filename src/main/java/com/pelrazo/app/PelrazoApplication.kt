/*
 * Declares the Koin graph and starts it when the application process starts. One Room database,
 * its four DAOs, a single Player and the use cases are singletons. Each view model owner gets its
 * own instance, and the constructor arguments are resolved by type from this same module.
 * startKoin must have run before any inject() or koinViewModel() call resolves.
 */
package com.pelrazo.app

import android.app.Application
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.room.Room
import com.pelrazo.app.feature.library.domain.AlbumUseCases
import com.pelrazo.app.feature.library.domain.PlaylistUseCases
import com.pelrazo.app.feature.library.domain.SongUseCases
import com.pelrazo.app.feature.player.domain.PlayerUseCases
import com.pelrazo.app.storage.impl.dao.AppDatabase
import com.pelrazo.app.ui.albumdetail.AlbumDetailViewModel
import com.pelrazo.app.ui.home.HomeViewModel
import com.pelrazo.app.ui.player.CurrentPlaylistPanelViewModel
import com.pelrazo.app.ui.player.PlayerViewModel
import com.pelrazo.app.ui.settings.MediaLibrarySourceViewModel
import com.pelrazo.app.ui.settings.SettingsViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

val appModule = module {
    // Every DAO below comes from this one database, so they all share its connections and its
    // change tracking.
    single { Room.databaseBuilder(androidContext(), AppDatabase::class.java, "pelrazo.db").build() }
    single { get<AppDatabase>().songDao() }
    single { get<AppDatabase>().albumDao() }
    single { get<AppDatabase>().playlistDao() }
    single { get<AppDatabase>().extraInfoDao() }
    // 播放器只有一个，在主线程创建和使用
    single<Player> { ExoPlayer.Builder(androidContext()).build() }
    single { SongUseCases(get()) }
    single { AlbumUseCases(get()) }
    single { PlaylistUseCases(get()) }
    single { PlayerUseCases(get(), get()) }
    viewModel { HomeViewModel(get(), get()) }
    viewModel { SettingsViewModel(androidContext()) }
    viewModel { MediaLibrarySourceViewModel(androidContext(), get()) }
    viewModel { PlayerViewModel(get()) }
    // The album id is not in the graph. Callers pass it as a parameter when they request this view
    // model.
    viewModel { (albumId: String) -> AlbumDetailViewModel(albumId, get(), get()) }
    viewModel { CurrentPlaylistPanelViewModel(get()) }
}

class PelrazoApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@PelrazoApplication)
            modules(appModule)
        }
    }
}
