/*
 * Registers the app's main navigation routes on a NavGraphBuilder, pairing each route pattern with
 * its argument specs, optional enter and pop-exit transitions, and a destination. Most
 * destinations are built by constructing a helper object with the shared view models, nav
 * controller, reselect flow, paywall flag or scope, and then invoking it at once with the
 * composable scope and back stack entry. The episode route is handled inline. It reads two JSON
 * strings from the back stack arguments and decodes them with Gson. It shows EpisodeScreen only
 * when the episode decodes.
 */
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

internal class MainNavGraph(
    private val playerViewModel: PlayerViewModel,
    private val tabReselectEvent: MutableSharedFlow<String>,
    private val navController: NavHostController,
    private val favoritesViewModel: FavoritesViewModel,
    private val showGlobalPaywall: MutableState<Boolean>,
    private val mainScope: CoroutineScope
) : Function1<NavGraphBuilder, Unit> {

    override fun invoke(builder: NavGraphBuilder) {
        builder.composable("home") {
            HomeTabContent(navController, playerViewModel, tabReselectEvent)
        }
        builder.composable(
            route = "show/{showJson}",
            arguments = listOf(
                navArgument("showJson", ShowJsonArgument)
            )
        ) {
            // The helper is built with its dependencies, then invoked with this
            // AnimatedContentScope and the NavBackStackEntry (it), the same pattern as the other
            // helper-based routes below.
            ShowDestination(playerViewModel, navController)(this, it)
        }
        builder.composable(
            route = "series/{seriesId}/{title}",
            arguments = listOf(
                navArgument("seriesId", IntNavArgument),
                navArgument("title", SeriesTitleArgument)
            )
        ) {
            SeriesDestination(navController)(this, it)
        }
        builder.composable(
            route = "episode/{episodeJson}/{channelJson}",
            arguments = listOf(
                navArgument("episodeJson", EpisodeJsonArgument),
                navArgument("channelJson", StringNavArgument)
            )
        ) { backStackEntry ->
            val episodeJsonStr = backStackEntry.arguments?.getString("episodeJson") ?: return@composable
            // If either argument is absent, the lambda returns before composing anything, so the
            // destination stays blank.
            val channelJsonStr = backStackEntry.arguments?.getString("channelJson") ?: return@composable

            // Both values stay null when their decoding below fails.
            var episode: Episode? = null
            var channel: PodcastShow? = null

            // Malformed episode JSON is swallowed, so episode stays null and nothing is shown.
            try { episode = Gson().fromJson(episodeJsonStr, Episode::class.java) } catch (_: Exception) {}
            // A missing channel is passed as the literal text "null"
            try { if (channelJsonStr != "null") channel = Gson().fromJson(channelJsonStr, PodcastShow::class.java) } catch (_: Exception) {}

            // A decoded episode with no channel still opens, with show passed as null.
            if (episode != null) {
                // Each PDF value is Uri.encode'd so that a slash inside it cannot add path
                // segments; for example a/b.pdf becomes a%2Fb.pdf and still fills only the
                // {pdfUrl} slot of the pdf_viewer route.
                EpisodeScreen(
                    episode = episode,
                    show = channel,
                    onBack = PopBackStackAction(navController),
                    onNavigateToShow = HomeShowNavigator(navController),
                    playerViewModel = playerViewModel,
                    onDetailClick = openWebView(navController),
                    onPdfClick = { url, episodeId, episodeName, pdfType ->
                        navController.navigate("pdf_viewer/${Uri.encode(url)}/${Uri.encode(episodeId)}/${Uri.encode(episodeName)}/${Uri.encode(pdfType)}")
                    }
                )
            }
        }
        builder.composable("favorites") {
            FavoritesComposable(favoritesViewModel, tabReselectEvent, navController)(this, it)
        }
        builder.composable("search") {
            SearchComposable(tabReselectEvent, navController)(this, it)
        }
        // No navArgument list is given here, so categoryJson keeps the default string argument
        // type.
        builder.composable("category/{categoryJson}") {
            CategoryChannelsComposable(navController)(this, it)
        }
        builder.composable("profile") {
            ProfileComposable(tabReselectEvent, showGlobalPaywall, navController)(this, it)
        }
        // Only the enter and pop-exit transitions are overridden; the exit and pop-enter
        // transitions fall back to the NavHost defaults.
        builder.composable(
            route = "about",
            enterTransition = EnterSlideTransition,
            popExitTransition = ExitSlideTransition
        ) { AboutRoute(navController)(this, it) }
        // This is the one route whose destination also receives mainScope.
        builder.composable(
            route = "webview/{url}/{title}",
            arguments = listOf(
                navArgument("url", WebViewUrlArgument),
                navArgument("title", WebViewTitleArgument)
            ),
            enterTransition = WebViewEnterTransition,
            popExitTransition = WebViewPopExitTransition
        ) {
            WebViewRoute(navController, mainScope)(this, it)
        }
        // The four segments match the order in which onPdfClick above builds the encoded path.
        builder.composable(
            route = "pdf_viewer/{pdfUrl}/{episodeId}/{episodeName}/{pdfType}",
            arguments = listOf(
                navArgument("pdfUrl", PdfUrlArgument),
                navArgument("episodeId", PdfEpisodeIdArgument),
                navArgument("episodeName", PdfEpisodeNameArgument),
                navArgument("pdfType", PdfTypeArgument)
            ),
            enterTransition = PdfEnterTransition,
            popExitTransition = SlideOutExitTransition
        ) {
            PdfScreenDestination(navController)(this, it)
        }
    }
}
