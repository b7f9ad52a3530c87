package com.evtanix.app.ui.episode

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.evtanix.app.data.auth.UserManager

/** Collect entry: closes the menu and toggles the episode's collection through the view model. */
internal class ToggleCollectionMenuAction(
    private val viewModel: EpisodeViewModel,
    private val context: Context,
    private val showMenu: MutableState<Boolean>,
    private val stateDelegate: State<EpisodeUiState>,
) : () -> Unit {
    override fun invoke() {
        showMenu.value = false
        // A guest's request would only meet a 401, so say why nothing happens.
        if (!UserManager.isLoggedIn.value) {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
            return
        }
        // The message follows the state before the toggle.
        val wasCollected = stateDelegate.value.isCollected
        viewModel.toggleCollection()
        Toast.makeText(context, if (wasCollected) "已取消收藏" else "已收藏", Toast.LENGTH_SHORT).show()
    }
}
