/*
 * Builds the overflow menu for an episode screen's top bar as a composable that is called with a
 * RowScope. A remembered boolean decides whether the dropdown is shown: the icon button opens it,
 * dismissal closes it, and each entry's action gets the same state so it can close the menu
 * itself. Entries cover collecting, sharing, copying a link and up to two PDF reports. A PDF entry
 * appears only when the episode has the matching non-empty URL, and its action is handed the
 * login, user and paywall state along with onOpenPdf.
 */
package com.evtanix.app.ui.episode

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalClipboardManager
import com.evtanix.app.data.api.UserDto
import com.evtanix.app.data.model.Episode
import com.evtanix.app.ui.player.CopyEpisodeLinkAction
import com.evtanix.app.ui.player.OpenEpisodePdfCnAction
import com.evtanix.app.ui.player.ShareEpisodeAction
import com.evtanix.app.ui.player.gatePdf
import com.evtanix.app.ui.show.ShowMenuClose
import com.evtanix.app.ui.show.ShowMenuOpen
import kotlinx.coroutines.CoroutineScope

/** Top bar overflow menu with share, copy and PDF entries. */
internal class TopBarActions(
    private val episode: Episode,
    private val stateDelegate: State<EpisodeUiState>,
    private val viewModel: EpisodeViewModel,
    private val context: Context,
    private val scope: CoroutineScope,
    private val isLoggedIn: State<Boolean>,
    private val showPdfLogin: MutableState<Boolean>,
    private val userInfo: State<UserDto?>,
    private val showPdfPaywall: MutableState<Boolean>,
    private val onOpenPdf: (url: String, episodeId: String, name: String, type: String) -> Unit,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // remember keeps the open flag across recompositions, and it starts closed again whenever
        // this call re-enters the composition.
        val showMenu = remember { mutableStateOf(false) }
        // The dropdown is placed relative to this Box, so it opens from the icon button's
        // top-start corner.
        Box(contentAlignment = Alignment.TopStart) {
            IconButton(onClick = ShowMenuOpen(showMenuState = showMenu)) {
                Icon(
                    imageVector = Icons.Default.MoreVert,
                    contentDescription = "更多"
                )
            }
            // Visibility follows showMenu alone. Tapping outside goes through ShowMenuClose.
            DropdownMenu(
                expanded = showMenu.value,
                onDismissRequest = ShowMenuClose(showMenuState = showMenu)
            ) {
                // The label gets the State object rather than its current value, so the read
                // happens inside CollectMenuLabel.
                DropdownMenuItem(
                    text = { CollectMenuLabel(state = stateDelegate) },
                    onClick = ToggleCollectionMenuAction(
                        viewModel = viewModel,
                        context = context,
                        showMenu = showMenu,
                        stateDelegate = stateDelegate
                    )
                )
                // Share and copy both identify the episode only by its id.
                DropdownMenuItem(
                    text = { Text("分享") },
                    onClick = ShareEpisodeAction(
                        context = context,
                        showMenu = showMenu,
                        episodeId = episode.id
                    )
                )
                // LocalClipboardManager.current is read here, in composable scope, because a
                // composition local cannot be read from inside the onClick callback.
                DropdownMenuItem(
                    text = { Text("复制链接") },
                    onClick = CopyEpisodeLinkAction(
                        clipboardManager = LocalClipboardManager.current,
                        episodeId = episode.id,
                        showMenu = showMenu
                    )
                )
                // isNullOrEmpty treats null and "" alike, so an empty URL hides its entry; for
                // example, pdfCn = "" with pdf = null shows no divider and no PDF items.
                val hasPdfCn = !episode.pdfCn.isNullOrEmpty()
                val hasPdf = !episode.pdf.isNullOrEmpty()
                // The divider is drawn only when at least one PDF entry follows it, which keeps it
                // from sitting alone under copy link.
                if (hasPdfCn || hasPdf) {
                    HorizontalDivider()
                }
                if (hasPdfCn) {
                    // The !! on pdfCn relies on the hasPdfCn check just above.
                    DropdownMenuItem(
                        text = { Text("中文报告 (PDF)") },
                        onClick = OpenEpisodePdfCnAction(
                            episodePdfCn = episode.pdfCn!!,
                            episodeId = episode.id,
                            showMenu = showMenu,
                            scope = scope,
                            isLoggedIn = isLoggedIn,
                            showPdfLogin = showPdfLogin,
                            userInfo = userInfo,
                            showPdfPaywall = showPdfPaywall,
                            context = context,
                            onOpenPdf = onOpenPdf,
                            episodeName = episode.name
                        )
                    )
                }
                if (hasPdf) {
                    // Unlike the Chinese entry, this one closes the menu inline and then calls
                    // gatePdf directly, passing "PDF" as the type.
                    DropdownMenuItem(
                        text = { Text("English Report (PDF)") },
                        onClick = {
                            showMenu.value = false
                            gatePdf(
                                scope,
                                isLoggedIn,
                                showPdfLogin,
                                userInfo,
                                showPdfPaywall,
                                context,
                                onOpenPdf,
                                episode.pdf!!,
                                episode.id,
                                episode.name,
                                "PDF"
                            )
                        }
                    )
                }
            }
        }
    }
}
