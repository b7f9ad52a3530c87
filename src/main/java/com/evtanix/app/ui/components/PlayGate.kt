/*
 * Gates playback of member-only podcast shows behind login and then membership. rememberPlayGate
 * watches UserManager's login state and user info, keeps two remembered flags and returns them in
 * a PlayGateState with a gate function and two dismiss callbacks. A caller runs gate on tap, which
 * may set a flag instead of calling proceed. PlayGateUI, placed at the screen's top level, reads
 * those flags and shows the login sheet or paywall until a dismiss callback clears them.
 */
package com.evtanix.app.ui.components

import android.widget.Toast
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.evtanix.app.data.auth.UserManager
import com.evtanix.app.data.model.PodcastShow
import com.evtanix.app.ui.paywall.PaywallScreen
import kotlinx.coroutines.launch

/**
 * 记住播放门控状态。封装了"登录门控 → 会员门控 → 播放"的完整链路。
 *
 * 逻辑分三层：
 * 1. **消费门控（登录）**：点击会员节目 + 未登录 → 显示 [LoginBottomSheet]
 * 2. **消费门控（会员）**：已登录 + 拉取到会员信息 + 非会员 → 显示 [PaywallScreen]
 * 3. **通过** → 执行回调
 *
 * 使用方式：
 * ```kotlin
 * val gate = rememberPlayGate()
 * // 点击时
 * gate.gate(show) { viewModel.loadShow(show) }
 * // 在 Screen 最外层
 * PlayGateUI(gate)
 * ```
 */
@Composable
fun rememberPlayGate(): PlayGateState {
    val lifecycleOwner = LocalLifecycleOwner.current
    // Until the flow emits, this reads false, so a tap in that window takes the login branch.
    val isLoggedIn by UserManager.isLoggedIn.collectAsStateWithLifecycle(
        initialValue = false,
        lifecycle = lifecycleOwner.lifecycle,
    )
    // Null here is what the gate treats as not yet loaded.
    val userInfo by UserManager.userInfo.collectAsStateWithLifecycle(
        initialValue = null,
        lifecycle = lifecycleOwner.lifecycle,
    )
    // Only gate sets these flags to true, and only the dismiss callbacks set them back to false.
    var showLogin by remember { mutableStateOf(false) }
    var showPaywall by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    val gate: (PodcastShow, () -> Unit) -> Unit = { show, proceed ->
        if (show.isMember) {
            if (!isLoggedIn) {
                // 未登录 → 显示登录
                showLogin = true
            } else {
                // 已登录 → 检查会员状态
                val info = userInfo
                // For example, a member show tapped while logged in but with no user info starts a
                // sync and shows a toast; proceed is not called, so the user must tap again once
                // the info arrives.
                if (info == null) {
                    // userInfo 为空（异步加载中或未获取）→ 尝试拉取
                    scope.launch { UserManager.syncUser() }
                    Toast.makeText(context, "正在获取用户信息，请稍后重试", Toast.LENGTH_SHORT).show()
                } else if (!info.member) {
                    // userInfo 有数据但 member=false → 显示开通会员
                    showPaywall = true
                } else {
                    proceed()
                }
            }
        } else {
            // Shows not marked isMember skip both checks.
            proceed()
        }
    }

    // Built on every recomposition, so the flags are the values current at that pass.
    return PlayGateState(
        showLogin = showLogin,
        showPaywall = showPaywall,
        gate = gate,
        dismissLogin = { showLogin = false },
        dismissPaywall = { showPaywall = false },
    )
}

/**
 * 渲染播放门控所需的 BottomSheet UI。
 */
@Composable
fun PlayGateUI(state: PlayGateState, onOpenUrl: (String, String) -> Unit = { _, _ -> }) {
    // skipPartiallyExpanded makes both sheets open straight to full height.
    val loginSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val paywallSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()

    if (state.showLogin) {
        LoginBottomSheet(
            sheetState = loginSheetState,
            onOpenUrl = { url, title ->
                scope.launch {
                    // Hiding is awaited first so the sheet animates out before its flag is cleared
                    // and the URL callback runs.
                    loginSheetState.hide()
                    state.dismissLogin()
                    onOpenUrl(url, title)
                }
            },
            onDismiss = state.dismissLogin,
            onLoginSuccess = state.dismissLogin,
        )
    }
    if (state.showPaywall) {
        PaywallScreen(
            sheetState = paywallSheetState,
            onDismiss = state.dismissPaywall,
            onOpenUrl = { url, title ->
                scope.launch {
                    paywallSheetState.hide()
                    state.dismissPaywall()
                    onOpenUrl(url, title)
                }
            }
        )
    }
}
