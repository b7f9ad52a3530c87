/*
 * Process-wide channel that hands preview-limit events from whoever calls emit to every current
 * collector of events.
 */
package com.evtanix.app.data.player

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 试听限制管理器 - 全局单例
 *
 * 通过 SharedFlow 分发试听限制事件。
 */
object PreviewLimitManager {

    private val _events = MutableSharedFlow<PreviewLimitReachedEvent>(
        extraBufferCapacity = 1  // 最多缓存1个事件
    )

    val events: SharedFlow<PreviewLimitReachedEvent> = _events.asSharedFlow()

    /**
     * 发射试听限制事件
     */
    fun emit(event: PreviewLimitReachedEvent) {
        // tryEmit never suspends: with no collector the event is lost, and a full buffer makes it
        // return false and drop the event.
        _events.tryEmit(event)
    }
}
