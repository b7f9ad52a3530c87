/*
 * Builds the profile tab from UserManager's login, user-info and latest-member flows, plus local
 * flags that pick which overlay, sheet or dialog is up. The scrolling column is drawn first inside
 * a Box. The member-centre and purchase-history overlays follow it, so they slide in on top of the
 * column, and history, composed last, sits above the member centre. The login sheet and the two
 * confirmation dialogs are composed outside the Box, each only while its flag is true. Web pages,
 * about and the paywall are left to the caller's callbacks.
 */
package com.evtanix.app.ui.profile

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evtanix.app.data.auth.UserManager
import com.evtanix.app.ui.components.LoginBottomSheet
import com.evtanix.app.ui.components.PRIVACY_POLICY_URL
import com.evtanix.app.ui.components.USER_AGREEMENT_URL
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Formats epoch milliseconds as a date, e.g. "2025-01-31"; null gives "--". */
internal fun formatDate(millis: Double?, pattern: String = "yyyy-MM-dd"): String =
    millis?.let { SimpleDateFormat(pattern, Locale.getDefault()).format(Date(it.toLong())) } ?: "--"

/**
 * Profile (我的): login entry, account and membership state, member centre, purchase
 * history, agreements and about, logout and account deletion.
 */
@Composable
fun ProfileScreen(
    tabReselectEvent: MutableSharedFlow<String>,
    onNavigateToWebView: (String, String) -> Unit = NoOpOpenUrl,
    onNavigateToAbout: () -> Unit = NoOpNavigateToAbout,
    onShowPaywall: () -> Unit = NoOpShowPaywall,
    modifier: Modifier = Modifier,
) {
    val isLoggedIn by UserManager.isLoggedIn.collectAsState()
    val user by UserManager.userInfo.collectAsState()
    // latestMember feeds the end dates on both the card and the member centre; while it is null
    // those dates print "--".
    val latestMember by UserManager.latestMember.collectAsState()
    // A member flag still on the user info does not count unless the login flow also says logged
    // in.
    val isMember = isLoggedIn && user?.member == true
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val scrollState = rememberScrollState()

    // The sheet and dialog flags use plain remember, so they reset on a configuration change. The
    // two overlay flags use rememberSaveable and are restored.
    val showLoginSheet = remember { mutableStateOf(false) }
    // skipPartiallyExpanded makes the login sheet open fully rather than stopping halfway.
    val loginSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val showMemberCenter = rememberSaveable(init = ShowMemberCenterInitializer)
    val showPurchaseHistory = rememberSaveable(init = ShowPurchaseHistoryInitializer)
    val showLogoutDialog = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }

    // Keyed on Unit, so one collector lives as long as the screen. Only the "profile" route
    // scrolls this column back to the top; reselects of other tabs are ignored.
    LaunchedEffect(Unit) {
        tabReselectEvent.collect { route ->
            if (route == "profile") scrollState.animateScrollTo(0)
        }
    }
    // The member-centre handler is disabled while history shows. With both overlays open, the
    // first back press closes only history and the second closes the member centre.
    BackHandler(showMemberCenter.value && !showPurchaseHistory.value, HideMemberCenterAction(showMemberCenter))
    BackHandler(showPurchaseHistory.value, HidePurchaseHistoryAction(showPurchaseHistory))

    Box(modifier) {
        Column(Modifier.verticalScroll(scrollState).padding(16.dp)) {
            Text("我的", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            // Account header: the login entry for a guest, the masked phone for a user.
            val phone = user?.phone
            // For a guest the whole header opens the login sheet; for a user it has no click. A
            // user without a phone falls back to "已登录".
            ListItem(
                headlineContent = {
                    Text(
                        if (!isLoggedIn) "登录 / 注册" else phone?.let { UserManager.maskedPhone(it) } ?: "已登录",
                        style = MaterialTheme.typography.titleLarge,
                    )
                },
                supportingContent = {
                    Text(if (!isLoggedIn) "登录后同步收藏，畅听会员节目" else if (isMember) "VIP 会员" else "普通用户")
                },
                modifier = if (isLoggedIn) Modifier else Modifier.clickable(onClick = ShowLoginSheetAction(showLoginSheet)),
            )
            // VIP card: opens the member center (the login sheet for a guest) and the paywall.
            Card(
                onClick = if (isLoggedIn) ShowMemberCenterAction(showMemberCenter) else ShowLoginSheetAction(showLoginSheet),
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            ) {
                // The button consumes its own taps, so it goes straight to the paywall even for a
                // guest. A tap elsewhere on the card opens the member centre or the login sheet.
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("EvtaNix 会员", fontWeight = FontWeight.Bold)
                        Text(
                            if (isMember) "有效期至 ${formatDate(latestMember?.end)}" else "开通会员，解锁全部节目与字幕",
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    Button(onClick = onShowPaywall) { Text(if (isMember) "续费" else "立即开通") }
                }
            }
            // The member-centre and history rows exist only for a logged-in user, as do logout and
            // deletion below.
            if (isLoggedIn) {
                ProfileRow("会员中心", ShowMemberCenterFromRowAction(showMemberCenter))
                ProfileRow("购买记录", ShowPurchaseHistoryAction(showPurchaseHistory))
            }
            // The web view receives the page URL and the title shown on its bar.
            ProfileRow("用户协议") { onNavigateToWebView(USER_AGREEMENT_URL, "用户协议") }
            ProfileRow("隐私政策") { onNavigateToWebView(PRIVACY_POLICY_URL, "隐私政策") }
            ProfileRow("关于我们", onNavigateToAbout)
            if (isLoggedIn) {
                ProfileRow("退出登录", ShowLogoutDialogAction(showLogoutDialog))
                ProfileRow("注销账号", ShowDeleteDialogAction(showDeleteDialog))
            }
        }

        AnimatedVisibility(
            visible = showMemberCenter.value,
            enter = slideInHorizontally(initialOffsetX = MemberCenterSlideInOffset),
            exit = slideOutHorizontally(targetOffsetX = MemberCenterSlideOutOffset),
        ) {
            // Fed the same isMember and latestMember as the card. Its history entry sets the same
            // flag as the profile row, so history opens over the member centre instead of
            // replacing it.
            MemberCenterOverlay(
                isMember = isMember,
                member = latestMember,
                onShowPaywall = onShowPaywall,
                onShowHistory = ShowPurchaseHistoryAction(showPurchaseHistory),
                onClose = HideMemberCenterAction(showMemberCenter),
            )
        }
        AnimatedVisibility(
            visible = showPurchaseHistory.value,
            enter = slideInHorizontally(initialOffsetX = PurchaseHistorySlideInOffset),
            exit = slideOutHorizontally(targetOffsetX = PurchaseHistorySlideOutOffset),
        ) {
            PurchaseHistoryOverlay(onClose = HidePurchaseHistoryAction(showPurchaseHistory))
        }
    }

    // Composed only while the flag is true; both dismissal and a successful login clear the flag.
    if (showLoginSheet.value) {
        // A link tapped in the sheet runs in rememberCoroutineScope, which is cancelled if
        // ProfileScreen leaves composition.
        LoginBottomSheet(
            sheetState = loginSheetState,
            onDismiss = { showLoginSheet.value = false },
            onLoginSuccess = { showLoginSheet.value = false },
            onOpenUrl = { url, title ->
                scope.launch { dismissLoginSheetAndOpenUrl(loginSheetState, onNavigateToWebView, url, title, showLoginSheet) }
            },
        )
    }
    // Tapping outside and 取消 share one hide action; only the confirm action receives the scope and
    // the context.
    if (showLogoutDialog.value) {
        AlertDialog(
            onDismissRequest = HideLogoutDialogAction(showLogoutDialog),
            title = { Text("退出登录") },
            text = { Text("确定要退出当前账号吗？") },
            confirmButton = { TextButton(onClick = LogoutConfirmAction(scope, showLogoutDialog, context)) { Text("退出") } },
            dismissButton = { TextButton(onClick = HideLogoutDialogAction(showLogoutDialog)) { Text("取消") } },
        )
    }
    // Deletion follows the same pattern as logout, with its own flag and confirm action.
    if (showDeleteDialog.value) {
        AlertDialog(
            onDismissRequest = HideDeleteDialogAction(showDeleteDialog),
            title = { Text("注销账号") },
            text = { Text("注销后账号及会员记录将被删除且无法恢复，确定要注销吗？") },
            confirmButton = { TextButton(onClick = DeleteConfirmAction(scope, showDeleteDialog, context)) { Text("确定注销") } },
            dismissButton = { TextButton(onClick = HideDeleteDialogAction(showDeleteDialog)) { Text("取消") } },
        )
    }
}

/**
 * Every row shares this layout: a title, a trailing arrow and a tap area covering the whole item.
 * A null contentDescription keeps the arrow out of accessibility services.
 */
@Composable
private fun ProfileRow(title: String, onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(title) },
        trailingContent = { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null) },
        modifier = Modifier.clickable(onClick = onClick),
    )
}
