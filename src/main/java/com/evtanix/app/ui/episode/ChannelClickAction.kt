package com.evtanix.app.ui.episode

import com.evtanix.app.data.model.PodcastShow

/** Invokes the channel click callback with the resolved channel. */
internal class ChannelClickAction(
    private val onChannelClick: (PodcastShow) -> Unit,
    private val resolvedChannel: PodcastShow,
) : Function0<Unit> {
    /**
     * Always passes the channel captured at construction.
     */
    override fun invoke() {
        onChannelClick.invoke(resolvedChannel)
    }
}
