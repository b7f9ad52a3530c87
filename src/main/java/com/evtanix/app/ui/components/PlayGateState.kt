package com.evtanix.app.ui.components

import com.evtanix.app.data.model.PodcastShow

/**
 * 播放门控结果：
 *  - showLogin: 是否需要弹出登录提示
 *  - showPaywall: 是否需要弹出付费墙
 *  - gate: 调用时传入 show 和允许播放时的回调
 *  - dismissLogin / dismissPaywall: 关闭弹窗
 */
class PlayGateState(
    val showLogin: Boolean,
    val showPaywall: Boolean,
    val gate: (PodcastShow, () -> Unit) -> Unit,
    val dismissLogin: () -> Unit,
    val dismissPaywall: () -> Unit
)
