/*
 * Fetches the user's purchase history when the overlay first composes and lists it. A spinner
 * shows while loading, a retry view on failure and a notice when the list is empty. Three local
 * states drive this: history (null while loading), failed, and attempt, a counter whose change
 * restarts the fetch effect. Retry only bumps attempt; the effect then resets the other two and
 * fetches again.
 */
package com.evtanix.app.ui.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.evtanix.app.data.api.MemberHistoryDto
import com.evtanix.app.data.api.NetworkClient
import com.evtanix.app.ui.components.NetworkErrorView
import com.evtanix.app.ui.paywall.yuan

/**
 * Purchase history (购买记录): product, amount, order time, order number and state, with
 * loading, empty and error states.
 */
@Composable
internal fun PurchaseHistoryOverlay(onClose: () -> Unit) {
    // null while loading.
    var history by remember { mutableStateOf<List<MemberHistoryDto>?>(null) }
    var failed by remember { mutableStateOf(false) }
    var attempt by remember { mutableIntStateOf(0) }
    // Keyed on attempt: the first composition loads once, and each retry cancels any running load
    // and starts a new one.
    LaunchedEffect(attempt) {
        // Both states are reset before fetching, so a retry swaps the error view for the spinner.
        failed = false
        history = null
        runCatching { NetworkClient.apiService.getMemberHistory() }
            .onSuccess { history = it }
            .onFailure { failed = true }
    }

    Surface(Modifier.fillMaxSize()) {
        Column {
            ProfileOverlayTopBar("购买记录", onClose)
            // Copied into a local val so the when branches can smart-cast it to non-null; a
            // delegated var cannot be smart-cast.
            val list = history
            // failed is tested first because history is also null after a failure and would
            // otherwise show the spinner forever.
            when {
                failed -> NetworkErrorView(onRetry = { attempt++ })
                list == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                list.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("暂无购买记录") }
                else -> LazyColumn {
                    // Lazy keys must be unique, so each order id may appear only once in the list.
                    items(list, key = { it.id }) { item ->
                        ListItem(
                            headlineContent = { Text(item.productName) },
                            supportingContent = {
                                Text("${formatDate(item.createTime, "yyyy-MM-dd HH:mm")}\n订单号：${item.orderNum ?: "--"}")
                            },
                            trailingContent = {
                                // status 1 = paid; any other value is an unpaid order.
                                Text("${yuan(item.amount)}\n${if (item.status == 1) "已支付" else "未支付"}")
                            },
                        )
                        HorizontalDivider()
                    }
                }
            }
        }
    }
}
