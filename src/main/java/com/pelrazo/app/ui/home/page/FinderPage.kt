/*
 * Builds the finder page of the home screen and a carousel of frequently played songs. FinderPage
 * reads song and playlist lists from an activity-scoped HomeViewModel and display settings from
 * SettingsViewModel. It shows a header with search and landscape buttons, a count summary, and
 * then either the carousel or an import prompt when there are no frequent songs.
 * FrequentCircularGallery keeps one pager state that drives both the scaled cover pages and a
 * slider, so swiping either one moves the other.
 */
package com.pelrazo.app.ui.home.page

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.ScreenRotation
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelrazo.app.LandscapeWebActivity
import com.pelrazo.app.R
import com.pelrazo.app.common.entity.Song
import com.pelrazo.app.common.entity.coverUri
import com.pelrazo.app.navkit.path.LocalNavigationPath
import com.pelrazo.app.ui.home.HomeViewModel
import com.pelrazo.app.ui.home.LocalBottomBarScrollConnection
import com.pelrazo.app.ui.player.LocalPlayerViewModel
import com.pelrazo.app.ui.scan.ScannerScene
import com.pelrazo.app.ui.search.SearchScene
import com.pelrazo.app.ui.settings.SettingsViewModel
import com.pelrazo.app.ui.theme.LayoutTokens
import com.pelrazo.app.ui.theme.Shapes
import com.pelrazo.app.ui.theme.Spacing
import com.pelrazo.app.ui.widget.rememberIOSOverScrollEffect
import com.skydoves.landscapist.image.LandscapistImage
import kotlinx.coroutines.launch
import org.koin.compose.viewmodel.koinViewModel
import kotlin.math.abs

/**
 * Recomposes whenever any collected flow emits, so the summary, background and list branch always
 * reflect the latest view-model values.
 */
@Composable
fun FinderPage() {
    val nav = LocalNavigationPath.current
    val context = LocalContext.current

    // HomeViewModel 绑定在 Activity 上
    val activity = LocalActivity.current as? ComponentActivity
        ?: error("LocalActivity is not a ComponentActivity")
    // Passing the activity as the store owner makes Koin return the instance held by that activity
    // rather than one scoped to the nearest navigation entry, so other screens under the same
    // activity share its state; the cast above throws instead of falling back when the activity is
    // not a ComponentActivity.
    val homeViewModel = koinViewModel<HomeViewModel>(viewModelStoreOwner = activity)
    val frequentSongs by homeViewModel.frequentSongs.collectAsStateWithLifecycle()
    val favoriteSongs by homeViewModel.favoriteSongs.collectAsStateWithLifecycle()
    val playlists by homeViewModel.playlists.collectAsStateWithLifecycle()
    val playlistsWithCover by homeViewModel.playlistsWithCover.collectAsStateWithLifecycle()
    val allSongs by homeViewModel.allSongs.collectAsStateWithLifecycle()
    val playerViewModel = LocalPlayerViewModel.current

    // The format string receives three counts in this order: frequent songs, favorites, playlists;
    // for example 12, 5 and 3 fill its first, second and third placeholders.
    val summary = stringResource(
        R.string.finder_summary_format,
        frequentSongs.size,
        favoriteSongs.size,
        playlists.size
    )

    // Unlike HomeViewModel, this one is resolved against the default view-model store owner of the
    // current composition.
    val vm = koinViewModel<SettingsViewModel>()
    val backgroundMode by vm.backgroundMode.collectAsStateWithLifecycle()
    val uiLayoutMode by vm.uiLayoutMode.collectAsStateWithLifecycle()
    // The surface colour is painted only when backgroundMode is 0 and uiLayoutMode is not 1; every
    // other combination leaves the page transparent, so whatever is drawn behind it shows through.
    val pageBackgroundModifier = if (
        backgroundMode == 0 &&
        uiLayoutMode != 1
    ) {
        Modifier.background(MaterialTheme.colorScheme.surface)
    } else {
        Modifier.background(Color.Transparent)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .then(pageBackgroundModifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 标题区
        Row(
            Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(
                    top = LayoutTokens.musicHeaderTopPadding,
                    bottom = 12.dp,
                )
                .padding(horizontal = LayoutTokens.musicHeaderHorizontalPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.finder_title),
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier.weight(1f),
            )
            // Pushes a new SearchScene onto the shared navigation path on every tap, so repeated
            // taps stack repeated scenes.
            IconButton(
                onClick = { nav.push(SearchScene()) },
            ) {
                Icon(
                    Icons.Default.Search,
                    contentDescription = stringResource(R.string.cd_search),
                )
            }
            // Starts LandscapeWebActivity with an explicit Intent built from the composition's
            // context.
            IconButton(
                onClick = {
                    context.startActivity(Intent(context, LandscapeWebActivity::class.java))
                },
            ) {
                Icon(
                    Icons.Default.ScreenRotation,
                    contentDescription = "全屏横向模式",
                )
            }
        }
        Text(
            text = summary,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(horizontal = LayoutTokens.musicHeaderHorizontalPadding).padding(bottom = 12.dp),
        )

        // Scroll deltas from this list are offered to the bottom-bar nested-scroll connection, and
        // the 200dp bottom padding leaves empty space after the last item so it can scroll clear
        // of content drawn over the page bottom.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .nestedScroll(LocalBottomBarScrollConnection.current),
            overscrollEffect = rememberIOSOverScrollEffect(Orientation.Vertical),
            verticalArrangement = Arrangement.spacedBy(Spacing.large),
            contentPadding = androidx.compose.foundation.layout.PaddingValues(bottom = 200.dp),
        ) {
            // Exactly one item is emitted: the carousel when frequent songs exist, otherwise the
            // import prompt.
            if (frequentSongs.isNotEmpty()) {
                item {
                    // Hands the whole frequent list plus the tapped song to the player view model,
                    // so playback starts with that song inside the frequent list.
                    FrequentCircularGallery(frequentSongs) { song ->
                        playerViewModel.updatePlaylistWithSongs(frequentSongs, song, true)
                    }
                }
            } else {
                // Fixed 200dp box keeps the empty state at a stable height with its contents
                // centred.
                item {
                    Box(Modifier.fillMaxWidth().height(200.dp), contentAlignment = Alignment.Center) {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // Tapping the round button pushes the scanner scene onto the
                            // navigation path.
                            IconButton(
                                onClick = { nav.push(ScannerScene()) },
                                modifier = Modifier
                                    .size(72.dp)
                                    .clip(CircleShape)
                                    .background(MaterialTheme.colorScheme.primaryContainer),
                            ) {
                                Icon(
                                    Icons.Default.MusicNote,
                                    null,
                                    Modifier.size(36.dp),
                                    tint = MaterialTheme.colorScheme.onPrimaryContainer,
                                )
                            }
                            Text(
                                "导入本地歌曲",
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                modifier = Modifier.padding(top = 8.dp),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Caller only renders this when the list is non-empty; the slider's coerceIn bound and the page
 * lookups rely on at least one song being present.
 */
@Composable
fun FrequentCircularGallery(
    list: List<Song>,
    onClick: (Song) -> Unit,
) {
    // Pager 状态：画廊与底部滑块共用
    val pagerState = rememberPagerState(pageCount = { list.size })
    // Scope is tied to this composable, so pager scrolls launched from taps or the slider are
    // cancelled when it leaves composition.
    val scope = rememberCoroutineScope()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = LayoutTokens.musicHeaderHorizontalPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "我的歌曲",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurface,
            )
            Text(
                "${list.size} 首",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

        // 画廊：离当前页越远的页面越小、越透明
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp),
            contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = 100.dp),
        ) { page ->
            val item = list[page]
            // Signed distance of this page from the current scroll position, measured in pages;
            // with currentPage 3 and offset 0, page 5 gives -2 and page 4 gives -1.
            val pageScrollFraction = pagerState.currentPage - page + pagerState.currentPageOffsetFraction
            // Shrinks by a quarter per page of distance, clamped at 0.6: distance 1 gives 0.75,
            // distance 2 would give 0.5 but is raised to 0.6.
            val scale = (1f - 0.25f * abs(pageScrollFraction)).coerceIn(0.6f, 1f)
            // Fades by half per page of distance, clamped at 0.3: distance 1 gives 0.5, distance 2
            // would give 0 but is raised to 0.3.
            val alpha = (1f - 0.5f * abs(pageScrollFraction)).coerceIn(0.3f, 1f)

            // graphicsLayer applies scale and alpha when drawing, so neighbouring pages shrink
            // visually without changing the pager's measured layout; the 100dp horizontal content
            // padding keeps those neighbours partly visible on each side.
            Column(
                Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        scaleX = scale
                        scaleY = scale
                        this.alpha = alpha
                        rotationZ = 0f
                    },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Only the cover box is clickable, not the title below it.
                Box(
                    modifier = Modifier
                        .size(120.dp)
                        .clip(Shapes.largeCornerBasedShape)
                        .clickable {
                            // The animation runs in its own coroutine, so onClick fires
                            // immediately rather than after the page has settled.
                            scope.launch { pagerState.animateScrollToPage(page) }
                            onClick(item)
                        },
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The model lambda is read lazily by the image loader; if loading fails, a
                    // music-note icon is drawn in the cover's place.
                    LandscapistImage(
                        imageModel = { item.coverUri },
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(Shapes.largeCornerBasedShape),
                        failure = {
                            Icon(
                                Icons.Default.MusicNote,
                                null,
                                Modifier.size(40.dp),
                                tint = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        },
                    )
                }
                Spacer(Modifier.height(8.dp))
                // Long names are cut to one line with an ellipsis so every page keeps the same
                // height.
                Text(
                    text = item.displayName,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }

        Spacer(Modifier.height(8.dp))

        // 滑块：与 HorizontalPager 双向同步
        Box(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = LayoutTokens.musicHeaderHorizontalPadding)
                .height(20.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Reading currentPage here makes the thumb follow swipes in the pager, which is one
            // half of the two-way sync.
            val sliderValue = pagerState.currentPage.toFloat()
            // Last page index as the range end; a single song gives 0, so the range collapses to
            // 0f..0f, and the clamp keeps it from going negative.
            val rangeEnd = (list.size - 1).toFloat().coerceAtLeast(0f)
            // With steps = 0 the value moves continuously; onValueChange truncates it to a page,
            // so 2.9 maps to page 2 and the jump happens only once the value crosses the next
            // whole number.
            Slider(
                value = sliderValue,
                onValueChange = { newValue ->
                    val targetPage = newValue.toInt().coerceIn(0, list.lastIndex)
                    if (targetPage != pagerState.currentPage) {
                        // The inequality check above avoids launching a scroll for every small
                        // drag movement within the same page; scrollToPage jumps without animation
                        // so the pager tracks the finger directly.
                        scope.launch { pagerState.scrollToPage(targetPage) }
                    }
                },
                valueRange = 0f..rangeEnd,
                steps = 0,
                modifier = Modifier.fillMaxWidth(),
                thumb = {
                    Box(
                        Modifier
                            .size(16.dp)
                            .background(MaterialTheme.colorScheme.primary, CircleShape)
                    )
                },
                track = { sliderState ->
                    SliderDefaults.Track(sliderState = sliderState)
                },
            )
        }
    }
}
