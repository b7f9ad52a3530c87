/*
 * Toggles a show's collected status from the show menu. The menu always closes first. A show
 * without an ISBN does nothing, and a missing token opens the login sheet instead. Otherwise a
 * coroutine calls the remove or add endpoint, chosen by the current collected flag. That shared
 * flag flips only after the request returns, so CollectIcon and CollectLabel change only on
 * success; any exception leaves it as it was and shows a failure toast.
 */
package com.evtanix.app.ui.show

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.evtanix.app.data.api.CollectionKeyRequest
import com.evtanix.app.data.api.NetworkClient
import com.evtanix.app.data.model.PodcastShow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CollectClick(
    private val show: PodcastShow,
    private val scope: CoroutineScope,
    private val showMenuState: MutableState<Boolean>,
    private val showLoginSheetState: MutableState<Boolean>,
    private val collectionLoadingState: MutableState<Boolean>,
    private val context: Context,
    private val isCollectedState: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showMenuState.value = false
        val isbn = show.isbn ?: return
        if (NetworkClient.getToken() == null) { showLoginSheetState.value = true; return }
        // Set before launching and cleared in finally, so the loading flag drops after success and
        // after any exception.
        collectionLoadingState.value = true
        scope.launch {
            try {
                if (isCollectedState.value) {
                    NetworkClient.apiService.removeCollection(CollectionKeyRequest(key = isbn, type = 1))
                    isCollectedState.value = false
                    Toast.makeText(context, "已取消收藏", Toast.LENGTH_SHORT).show()
                } else {
                    NetworkClient.apiService.addCollection(CollectionKeyRequest(key = isbn, type = 1))
                    isCollectedState.value = true
                    Toast.makeText(context, "已收藏", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(context, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show()
            } finally {
                collectionLoadingState.value = false
            }
        }
    }
}
