/*
 * Builds the app's root screen: a tabbed Scaffold whose NavHost holds the pages, a mini player and
 * bottom bar under them, and a full-screen player that slides up over everything while the content
 * beneath shrinks and rounds its corners. One PlayerViewModel and one FavoritesViewModel are
 * created here and passed to the mini player, the full player and the nav graph, so they all share
 * playback and favorites state. Login state, preview-limit events and an on-resume payment check
 * come from UserManager and PreviewLimitManager. Together they decide whether a play tap toggles
 * playback, opens the paywall or opens the login sheet. Sheets and dialogs are shown by boolean
 * flags kept in this function.
 */
package com.evtanix.app.ui

import android.net.Uri
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.evtanix.app.data.auth.UserManager
import com.evtanix.app.data.player.PreviewLimitManager
import com.evtanix.app.data.player.PreviewLimitReachedEvent
import com.evtanix.app.ui.components.LoginBottomSheet
import com.evtanix.app.ui.components.MiniPlayerBar
import com.evtanix.app.ui.favorites.FavoritesViewModel
import com.evtanix.app.ui.paywall.PaywallScreen
import com.evtanix.app.ui.player.PlayerScreen
import com.evtanix.app.ui.player.PlayerViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * The list order is the order of the bottom bar. Each route must equal a NavHost route with no
 * slash, because the selected tab is matched against the current route cut at its first '/'.
 */
val bottomNavItems = listOf(
    BottomNavItem("home", "首页") { Icon(Icons.Filled.Home, contentDescription = null) },
    BottomNavItem("favorites", "收藏") { Icon(Icons.Filled.Favorite, contentDescription = null) },
    BottomNavItem("search", "搜索") { Icon(Icons.Filled.Search, contentDescription = null) },
    BottomNavItem("profile", "我的") { Icon(Icons.Filled.Person, contentDescription = null) }
)

/**
 * All navigation, overlay flags and player animation state live in this one composable. Its nested
 * callbacks reach that state through local delegated variables rather than through parameters.
 */
@Composable
fun MainScaffold() {
    val navController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Only the first path segment is kept, so "webview/a/b" becomes "webview", while "home" has no
    // slash and stays whole. This lets the bar hide for any webview route.
    val currentRoute = navBackStackEntry?.destination?.route?.substringBefore("/")
    
    // Null until the first tab route resolves, so no item is selected before then. It is saved
    // across configuration changes.
    var currentActiveTab by rememberSaveable { mutableStateOf<String?>(null) }
    
    // The tab only follows the route when the route is one of the four tabs. Opening a webview or
    // PDF page therefore leaves the previous tab highlighted.
    LaunchedEffect(currentRoute) {
        if (currentRoute != null && bottomNavItems.any { it.route == currentRoute }) {
            currentActiveTab = currentRoute
        }
    }
    
    // Updated on every tab tap. It is used both for the 300 ms double-tap check and as input to
    // the NavHost transition functions.
    val lastTabClickTimeState = remember { mutableLongStateOf(0L) }
    var lastTabClickTime by lastTabClickTimeState
    
    val playerViewModel: PlayerViewModel = viewModel()
    // 隶属于 MainScaffold 层级共享的收藏 ViewModel，Tab 切换后状态不丢失
    val favoritesViewModel: FavoritesViewModel = viewModel()
    // While true, the full player stays composed; its position is driven separately by
    // playerOffsetY.
    val showFullScreenPlayerState = rememberSaveable { mutableStateOf(false) }
    var showFullScreenPlayer by showFullScreenPlayerState
    
    val lifecycleOwner = LocalLifecycleOwner.current
    val isLoggedInState = UserManager.isLoggedIn.collectAsStateWithLifecycle(initialValue = false, lifecycle = lifecycleOwner.lifecycle)
    val isLoggedIn by isLoggedInState
    val userState = UserManager.userInfo.collectAsStateWithLifecycle(initialValue = null, lifecycle = lifecycleOwner.lifecycle)
    // Starts from the collected value, which is the false initial value on first composition. A
    // later emission of true is then recorded without being treated as a change of session.
    var previousLoggedIn by remember { mutableStateOf(isLoggedIn) }
    
    // Runs on every change of isLoggedIn. Only a true-to-false change counts as logout; a first
    // change from false to true just updates previousLoggedIn.
    LaunchedEffect(isLoggedIn) {
        val wasLoggedIn = previousLoggedIn
        previousLoggedIn = isLoggedIn
        if (wasLoggedIn && !isLoggedIn) {
            // 用户从已登录变为未登录状态，说明发生了登出，停播清屏
            playerViewModel.resetPlayback()
            showFullScreenPlayer = false
        }
    }
    
    // One extra buffer slot lets a double-tap emission complete without waiting on a slow
    // collector. With no collector, a SharedFlow with no replay drops the value.
    val scrollToTopFlow = remember {
        MutableSharedFlow<String>(extraBufferCapacity = 1)
    }
    
    val showMiniPlayerLoginState = remember { mutableStateOf(false) }
    var showMiniPlayerLogin by showMiniPlayerLoginState
    
    // Skipping the half-expanded state means the sheet opens and hides only between fully shown
    // and hidden.
    val miniPlayerLoginSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val coroutineScope = rememberCoroutineScope()
    
    // 监听全局事件总线的试听掐断事件
    val previewLimitEventState = remember { mutableStateOf<PreviewLimitReachedEvent?>(null) }
    var previewLimitEvent by previewLimitEventState
    // Collects for as long as this composable is in the composition. Each new event replaces the
    // last one, and a non-null value shows the preview-limit dialog near the end of this function.
    LaunchedEffect(Unit) {
        PreviewLimitManager.events.collect { event ->
            previewLimitEvent = event
        }
    }
    
    val showGlobalPaywallState = remember { mutableStateOf(false) }
    var showGlobalPaywall by showGlobalPaywallState
    val globalPaywallSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    
    // Remembered without keys; it captures only remembered objects (scope, sheet state, nav
    // controller), so the same lambda stays valid across recompositions.
    val onGlobalPaywallOpenUrl: (String, String) -> Unit = remember {
        { url: String, title: String ->
            coroutineScope.launch {
                // The flag is cleared first, then hide suspends until the sheet animation ends,
                // and only then does navigation run.
                showGlobalPaywall = false
                globalPaywallSheetState.hide()
                navController.navigate("webview/${Uri.encode(url)}/${Uri.encode(title)}")
            }
        }
    }
    
    val density = LocalDensity.current
    // Screen height in pixels: offset 0 means the player fully covers the screen, and this value
    // means it sits fully below it.
    val screenHeightPx = with(density) {
        LocalConfiguration.current.screenHeightDp.dp.toPx()
    }
    
    // Starts off-screen, so the first openPlayer slides in from the bottom edge; a player left open
    // before the activity was recreated (a rotation) stays open.
    val playerOffsetY = remember { Animatable(if (showFullScreenPlayer) 0f else screenHeightPx) }
    val sinkEasing = CubicBezierEasing(0.2f, 0.8f, 0.2f, 1f)
    
    // Maps the offset to 0..1. For example, with a height of 2400 px and an offset of 1200 px,
    // progress is 0.5. Clamping keeps a drag past the bottom from producing negative values.
    val sinkProgress by remember(playerOffsetY.value) { derivedStateOf { (1f - (playerOffsetY.value / screenHeightPx)).coerceIn(0f, 1f) } }
    // Shrinks the content under the player by up to 7 percent. At progress 0.5 the scale is 0.965;
    // at full cover it is 0.93.
    val bottomScale = 1f - (sinkProgress * 0.07f)
    
    // Local shorthands for the shared top-level bodies in PlayerSlide.kt.
    fun openPlayer() {
        openPlayer(coroutineScope, showFullScreenPlayerState, playerOffsetY, screenHeightPx, sinkEasing)
    }
    
    fun closePlayer() {
        closePlayer(coroutineScope, playerOffsetY, screenHeightPx, playerViewModel, showFullScreenPlayerState)
    }

    // 订阅生命周期 ON_RESUME，唤醒支付闭环检测
    val context = LocalContext.current
    // Re-registers the observer when the lifecycle owner changes, and removes it on dispose so no
    // stale observer outlives this screen.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                val shouldCheck = UserManager.isPendingPaymentCheck
                if (shouldCheck) {
                    // The flag is cleared before the coroutine starts, so a second resume before
                    // polling begins does not start a second poll.
                    UserManager.isPendingPaymentCheck = false
                    coroutineScope.launch { checkPaymentResult(context) }
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // The same scale on both axes keeps the shrunken content in proportion while
                    // the player is open.
                    scaleX = bottomScale
                    scaleY = bottomScale
                }
                .clip(RoundedCornerShape((sinkProgress * 16).dp))
        ) {
            // The corner radius above grows with progress, from 0 to 16 dp; at progress 0.5 it is
            // 8 dp.
            Scaffold(
                bottomBar = {
                    if (currentRoute != "webview") {
                        // Hidden for webview routes, so web pages take the full height without the
                        // mini player or tabs.
                        Column {
                            MiniPlayerBar(
                                viewModel = playerViewModel,
                                onOpenPlayer = { openPlayer() },
                                onPlayRequest = TogglePlayerAction(
                                    playerViewModel,
                                    isLoggedInState,
                                    previewLimitEventState,
                                    showMiniPlayerLoginState,
                                    userState,
                                    showGlobalPaywallState
                                ),
                            )
                            NavigationBar {
                                bottomNavItems.forEach { item ->
                                    val isSelected = if (currentActiveTab == "profile") {
                                        // When the profile tab is active, only the profile item is
                                        // highlighted; otherwise the item whose route equals the
                                        // active tab is.
                                        item.route == "profile"
                                    } else {
                                        currentActiveTab == item.route
                                    }
                                    NavigationBarItem(
                                        selected = isSelected,
                                        onClick = {
                                            val currentTime = System.currentTimeMillis()
                                            val previousActiveTab = currentActiveTab
                                            val previousClickTime = lastTabClickTime
                                            lastTabClickTime = currentTime
                                            
                                            var isProfileReselect = false
                                            if (previousActiveTab == "profile") {
                                                if (item.route == "profile") {
                                                    // Tapping profile again while on profile skips the
                                                    // double-tap check and re-navigates to profile.
                                                    isProfileReselect = true
                                                }
                                            }
                                            
                                            if (isProfileReselect) {
                                                currentActiveTab = "profile"
                                                // Popping back to home, kept in place, leaves at
                                                // most home plus one tab on the stack.
                                                // launchSingleTop prevents a second copy of the same
                                                // tab on top.
                                                navController.navigate(item.route) {
                                                    popUpTo("home") {
                                                        inclusive = false
                                                    }
                                                    launchSingleTop = true
                                                    restoreState = true
                                                }
                                                // Returning here keeps the home double-tap branch
                                                // below from running for this tap.
                                                return@NavigationBarItem
                                            }
                                            
                                            val isConsecutiveHomeTap = item.route == "home" && previousActiveTab == "home"
                                            val isWithinDoubleClickWindow = currentTime - previousClickTime < 300
                                            
                                            if (isConsecutiveHomeTap && isWithinDoubleClickWindow) {
                                                // 双击“首页”Tab，触发全局顶置机制
                                                coroutineScope.launch {
                                                    // Example: home is active, the previous tap was at
                                                    // t, and this home tap is at t+200 ms, so the page
                                                    // is told to scroll to the top instead of
                                                    // navigating. At t+350 ms the else branch navigates
                                                    // instead. Because the click time is updated on
                                                    // every tap, a third quick tap also scrolls.
                                                    scrollToTopFlow.emit("home")
                                                }
                                            } else {
                                                // The tab is set before navigating so the bar
                                                // highlights at once, without waiting for the route
                                                // to change.
                                                currentActiveTab = item.route
                                                navController.navigate(item.route) {
                                                    popUpTo("home") {
                                                        inclusive = false
                                                    }
                                                    launchSingleTop = true
                                                    restoreState = true
                                                }
                                            }
                                        },
                                        icon = item.icon,
                                        label = { Text(item.label) }
                                    )
                                }
                            }
                        }
                    }
                }
            ) { innerPadding ->
                NavHost(
                    navController = navController,
                    startDestination = "home",
                    modifier = Modifier.padding(innerPadding),
                    enterTransition = tabEnterTransition(lastTabClickTimeState),
                    exitTransition = tabExitTransition(lastTabClickTimeState),
                    popEnterTransition = tabFadeInTransition(lastTabClickTimeState),
                    popExitTransition = tabExitSlideTransition(lastTabClickTimeState)
                ) {
                    // showGlobalPaywall is handed as its state object, so the Profile tab can set it.
                    MainNavGraph(
                        playerViewModel,
                        scrollToTopFlow,
                        navController,
                        favoritesViewModel,
                        showGlobalPaywallState,
                        coroutineScope
                    )(this)
                }
            }
        }
        
        // A black scrim between the content and the player. Its alpha reaches 0.4 at full cover,
        // for example 0.2 at progress 0.5. The 0.01 cut-off drops it once the player has nearly
        // left the screen.
        if (sinkProgress > 0.01f || showFullScreenPlayer) {
            Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = sinkProgress * 0.4f)))
        }
        
        if (showFullScreenPlayer) {
            // Converted with the current density; at 3x, 150 dp is 450 px.
            val dismissThresholdPx = with(density) { 150.dp.toPx() }
            
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { translationY = playerOffsetY.value }
            ) {
                // 顶部区域点击收起播放器
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { coroutineScope.launch { closePlayer() } }
                )

                // The drag area starts below the 48 dp tap strip, so a tap in the strip closes the
                // player and a drag below it can pull the player down.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(top = 48.dp)
                        .pointerInput(Unit) {
                            // Summed over the whole gesture, so the dismiss decision uses the net
                            // distance. For example, dragging down 500 px and back up 100 px gives
                            // 400 px, which is below a 450 px threshold, so the player springs
                            // back.
                            var cumulativeDragY = 0f
                            
                            // Down drags are positive; the snap is floored at 0, so the player
                            // cannot be pulled above the top of the screen. change.consume() keeps
                            // the drag from also reaching the player content.
                            detectVerticalDragGestures(
                                onDragStart = { 
                                    cumulativeDragY = 0f
                                },
                                onDragEnd = {
                                    // 使用累加值进行松手判定，不受最后一帧抖动影响
                                    if (cumulativeDragY > dismissThresholdPx) {
                                        // closePlayer starts its own coroutine, so this callback
                                        // returns at once.
                                        closePlayer()
                                    } else {
                                        // Below the threshold, a low-bouncy spring returns the
                                        // player to fully open. A cancelled gesture does the same.
                                        coroutineScope.launch { playerOffsetY.animateTo(0f, spring(dampingRatio = Spring.DampingRatioLowBouncy, stiffness = Spring.StiffnessLow)) }
                                    }
                                },
                                onDragCancel = { 
                                    coroutineScope.launch { playerOffsetY.animateTo(0f, spring(dampingRatio = Spring.DampingRatioLowBouncy, stiffness = Spring.StiffnessLow)) }
                                },
                                onVerticalDrag = { change, dragAmount ->
                                    change.consume()
                                    // 累加拖动增量
                                    cumulativeDragY += dragAmount
                                    // 实时更新底层偏移量
                                    coroutineScope.launch { playerOffsetY.snapTo((playerOffsetY.value + dragAmount).coerceAtLeast(0f)) }
                                }
                            )
                        }
                        .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                ) {
                    // Every navigating callback closes the player. closePlayer launches
                    // separately, so the navigation in each callback runs without waiting for the
                    // slide-down.
                    PlayerScreen(
                        viewModel = playerViewModel,
                        onBack = { coroutineScope.launch { closePlayer() } },
                        onClose = {
                            coroutineScope.launch {
                                // Playback is paused and the mini player hidden before the
                                // slide-down, so nothing keeps playing once the full player is
                                // gone.
                                playerViewModel.resetPlayback()
                                closePlayer()
                                navController.navigate("home") { popUpTo("home") { inclusive = false }; launchSingleTop = true }
                            }
                        },
                        onNext = {
                            coroutineScope.launch {
                                // Clears the playlist at once, then returns to home while the
                                // player slides away.
                                playerViewModel.hidePlaylist()
                                navController.navigate("home") { popUpTo("home") { inclusive = false }; launchSingleTop = true }
                                closePlayer()
                            }
                        },
                        onOpenUrl = { url, title ->
                            coroutineScope.launch {
                                // Both segments are URL-encoded, so a '/' inside the URL or title
                                // becomes %2F and does not split the route.
                                navController.navigate("webview/${Uri.encode(url)}/${Uri.encode(title)}") { popUpTo("home") { inclusive = false }; launchSingleTop = true }
                                closePlayer()
                            }
                        },
                        onOpenPdf = { pdfUrl, episodeId, episodeName, pdfType ->
                            navController.navigate("pdf_viewer/" + Uri.encode(pdfUrl) + "/" + Uri.encode(episodeId) + "/" + Uri.encode(episodeName) + "/" + Uri.encode(pdfType))
                            closePlayer()
                        },
                        onNavigateToEpisode = {
                            coroutineScope.launch {
                                closePlayerAndOpenEpisode(coroutineScope, playerOffsetY, screenHeightPx, playerViewModel, showFullScreenPlayerState, navController)
                            }
                        },
                        onNavigateToShow = {
                            coroutineScope.launch {
                                closePlayerAndOpenShow(coroutineScope, playerOffsetY, screenHeightPx, playerViewModel, showFullScreenPlayerState, navController)
                            }
                        }
                    )
                }
            }
        }

        // Opened from the mini player's play tap or from the preview dialog's confirm button.
        // Dismiss and success both just clear the flag.
        if (showMiniPlayerLogin) {
            LoginBottomSheet(
                sheetState = miniPlayerLoginSheetState,
                onDismiss = { showMiniPlayerLogin = false },
                onLoginSuccess = { 
                    // 登录成功后关闭弹窗
                    showMiniPlayerLogin = false 
                },
                onOpenUrl = { url, title ->
                    coroutineScope.launch {
                        // The sheet is hidden before navigating, so the web page is not opened
                        // under a still-visible sheet.
                        miniPlayerLoginSheetState.hide()
                        showMiniPlayerLogin = false
                        navController.navigate("webview/${Uri.encode(url)}/${Uri.encode(title)}") {
                            popUpTo("home") { inclusive = false }
                            launchSingleTop = true
                        }
                    }
                }
            )
        }

        // Opened from the mini player's play tap. Dismissing it only clears the flag; opening a
        // link goes through the remembered handler above.
        if (showGlobalPaywall) {
            PaywallScreen(
                sheetState = globalPaywallSheetState,
                onDismiss = { showGlobalPaywall = false },
                onOpenUrl = onGlobalPaywallOpenUrl
            )
        }

        // 监听试听时长超限事件弹窗
        previewLimitEvent?.let { event ->
            androidx.compose.material3.AlertDialog(
                onDismissRequest = { previewLimitEvent = null },
                title = { Text(text = "试听时间已截止") },
                text = {
                    Text(
                        text = "未登录用户仅支持试听前 ${event.previewDurationMs / 1000 / 60} 分钟，登录后即可畅听完整节目并获取配套讲义。"
                    )
                },
                confirmButton = {
                    androidx.compose.material3.TextButton(
                        onClick = {
                            previewLimitEvent = null
                            showMiniPlayerLogin = true
                        }
                    ) {
                        Text("立即登录")
                    }
                },
                dismissButton = {
                    androidx.compose.material3.TextButton(
                        onClick = {
                            previewLimitEvent = null
                        }
                    ) {
                        Text("暂不")
                    }
                }
            )
        }
    }
}
