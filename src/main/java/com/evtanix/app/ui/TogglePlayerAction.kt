/*
 * Decides what tapping play/pause does from login, preview and membership state. A guest past a
 * preview episode's free limit gets a preview-limit event instead of playback. Member-only shows
 * need login and then member status, otherwise the login or paywall flag is raised. All other
 * content toggles playback on the view model.
 */
package com.evtanix.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.evtanix.app.data.api.UserDto
import com.evtanix.app.data.player.PreviewLimitReachedEvent
import com.evtanix.app.ui.player.PlayerViewModel

internal class TogglePlayerAction(
    private val playerViewModel: PlayerViewModel,
    private val isLoggedInState: State<Boolean>,
    private val previewLimitEventState: MutableState<PreviewLimitReachedEvent?>,
    private val showMiniPlayerLoginState: MutableState<Boolean>,
    private val userInfoState: State<UserDto?>,
    private val showGlobalPaywallState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val playerState = playerViewModel.playerState.value
        val show = playerState.currentShow
        val episode = playerState.currentEpisode
        // Only logged-out users on preview episodes are checked, and a non-positive duration skips
        // the limit.
        if (episode != null && !isLoggedInState.value && episode.isPreview) {
            val previewDuration = episode.previewDuration
            if (previewDuration > 0) {
                // Duration is multiplied as seconds, for example 30 becomes 30000 for comparison
                // with currentPosition.
                val previewMs = previewDuration * 1000L
                if (playerState.currentPosition >= previewMs) {
                    previewLimitEventState.value = PreviewLimitReachedEvent(
                        episode.id,
                        episode.name,
                        previewMs
                    )
                    // Returning here skips the membership check and leaves playback untoggled.
                    return
                }
            }
        }
        if (show?.isMember == true) {
            if (!isLoggedInState.value) {
                showMiniPlayerLoginState.value = true
            } else {
                val info = userInfoState.value
                // Missing user info is treated as non-member and shows the paywall.
                if (info != null && info.member) {
                    playerViewModel.togglePlayPause()
                } else {
                    showGlobalPaywallState.value = true
                }
            }
        } else {
            // Non-member shows toggle for anyone, logged in or not, once past the preview check.
            playerViewModel.togglePlayPause()
        }
    }
}
