package com.evtanix.app.ui

import android.net.Uri
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.compose.runtime.MutableState
import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.PodcastShow
import com.evtanix.app.ui.episode.EpisodeScreen
import com.evtanix.app.ui.favorites.FavoritesViewModel
import com.evtanix.app.ui.player.PlayerViewModel
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Registers every destination on the builder. Route strings here must match the ones passed to
 * navController.navigate, or navigate throws because it finds no matching destination.
 */
private class MainNavGraph(
    private val playerViewModel: PlayerViewModel,
    private val tabReselectEvent: MutableSharedFlow<String>,
    private val navController: NavHostController,
    private val favoritesViewModel: FavoritesViewModel,
    private val showGlobalPaywall: MutableState<Boolean>,
    private val mainScope: CoroutineScope
) : Function1<NavGraphBuilder, Unit> {

    override fun invoke(NavHost: NavGraphBuilder) {
        NavHost.composable("home") {
            HomeScreenContent(playerViewModel, tabReselectEvent, navController)
        }
        NavHost.composable(
            route = "show/{showJson}",
            arguments = listOf(
                navArgument("showJson") { type = ShowJsonArgument }
            )
        ) {
            ShowScreenContent(playerViewModel, navController)
        }
        NavHost.composable(
            route = "series/{seriesId}/{title}",
            arguments = listOf(
                navArgument("seriesId") { type = SeriesIdArgument },
                navArgument("title") { type = SeriesTitleArgument }
            )
        ) {
            SeriesScreenContent(navController)
        }
        NavHost.composable(
            route = "episode/{episodeJson}/{channelJson}",
            arguments = listOf(
                navArgument("episodeJson") { type = EpisodeJsonArgument },
                navArgument("channelJson") { type = ChannelJsonArgument }
            )
        ) { backStackEntry ->
            val episodeJsonStr = backStackEntry.arguments?.getString("episodeJson") ?: return@composable
            val channelJsonStr = backStackEntry.arguments?.getString("channelJson") ?: return@composable

            var episode: Episode? = null
            var channel: PodcastShow? = null

            // Malformed episode JSON is swallowed and leaves episode null, so the screen below
            // stays empty.
            try { episode = Gson().fromJson(episodeJsonStr, Episode::class.java) } catch (_: Exception) {}
            // A missing channel is passed as the literal text "null"
            try { if (channelJsonStr != "null") channel = Gson().fromJson(channelJsonStr, PodcastShow::class.java) } catch (_: Exception) {}

            if (episode != null) {
                // Each segment is Uri.encode'd so that a slash in the URL or name cannot split it
                // into extra path segments. The order must match the pdf_viewer route.
                EpisodeScreen(
                    episode = episode,
                    show = channel,
                    onBack = EpisodeBackAction(navController),
                    onNavigateToShow = EpisodeNavigateAction(navController),
                    playerViewModel = playerViewModel,
                    onDetailClick = EpisodeDetailAction(navController),
                    onPdfClick = { url, episodeId, episodeName, pdfType ->
                        navController.navigate("pdf_viewer/${Uri.encode(url)}/${Uri.encode(episodeId)}/${Uri.encode(episodeName)}/${Uri.encode(pdfType)}")
                    }
                )
            }
        }
        NavHost.composable("favorites") {
            FavoritesScreenContent(favoritesViewModel, tabReselectEvent, navController)
        }
        NavHost.composable("search") {
            SearchScreenContent(tabReselectEvent, navController)
        }
        // No argument list is given, so categoryJson is read with the default string type.
        NavHost.composable("category/{categoryJson}") {
            CategoryScreenContent(navController)
        }
        NavHost.composable("profile") {
            ProfileScreenContent(tabReselectEvent, showGlobalPaywall, navController)
        }
        // Only the enter and pop-exit transitions are overridden. The other two fall back to the
        // NavHost defaults.
        NavHost.composable(
            route = "about",
            enterTransition = AboutEnterTransition,
            popExitTransition = AboutPopExitTransition
        ) { AboutScreenContent(navController) }
        NavHost.composable(
            route = "webview/{url}/{title}",
            arguments = listOf(
                navArgument("url") { type = WebViewUrlArgument },
                navArgument("title") { type = WebViewTitleArgument }
            ),
            enterTransition = WebViewEnterTransition,
            popExitTransition = WebViewPopExitTransition
        ) {
            // The WebView screen gets mainScope rather than a scope owned by this destination.
            WebViewScreenContent(navController, coroutineScope = mainScope)
        }
        NavHost.composable(
            route = "pdf_viewer/{pdfUrl}/{episodeId}/{episodeName}/{pdfType}",
            arguments = listOf(
                navArgument("pdfUrl") { type = PdfUrlArgument },
                navArgument("episodeId") { type = PdfEpisodeIdArgument },
                navArgument("episodeName") { type = PdfEpisodeNameArgument },
                navArgument("pdfType") { type = PdfTypeArgument }
            ),
            enterTransition = PdfEnterTransition,
            popExitTransition = PdfPopExitTransition
        ) {
            PdfViewerScreenContent(navController)
        }
    }
}
