package com.evtanix.app.data.player

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * The app's one audio player, shared by every PlayerViewModel. All calls come from the main
 * thread (viewModelScope), the thread the player is built on.
 */
object ExoPlayerManager {

    interface OnPlayerEventListener {
        fun onError(errorCode: Int)
        fun onIsPlayingChanged(isPlaying: Boolean)
        fun onBufferingChanged(isBuffering: Boolean)
        fun onPlaybackEnded()
    }

    private var player: ExoPlayer? = null
    private var listener: OnPlayerEventListener? = null

    private val playerListener = object : Player.Listener {
        // The error code is passed on unchanged; the view model retries on the network codes.
        override fun onPlayerError(error: PlaybackException) {
            listener?.onError(error.errorCode)
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            listener?.onIsPlayingChanged(isPlaying)
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            listener?.onBufferingChanged(playbackState == Player.STATE_BUFFERING)
            if (playbackState == Player.STATE_ENDED) listener?.onPlaybackEnded()
        }
    }

    /** Builds the player once; a later call only replaces the listener. */
    fun init(context: Context, listener: OnPlayerEventListener) {
        this.listener = listener
        if (player == null) {
            player = ExoPlayer.Builder(context.applicationContext).build()
                .apply { addListener(playerListener) }
        }
    }

    /** Synchronous, so a pause() right after it keeps the new item paused. */
    fun play(uri: String, startPosition: Long, title: String, artist: String, artworkUri: String?) {
        val player = player ?: return
        val metadata = MediaMetadata.Builder()
            .setTitle(title)
            .setArtist(artist)
            .setArtworkUri(artworkUri?.let(Uri::parse))
            .build()
        player.setMediaItem(MediaItem.Builder().setUri(uri).setMediaMetadata(metadata).build(), startPosition)
        player.prepare()
        player.play()
    }

    fun pause() {
        player?.pause()
    }

    /** After an error the player is idle and must be prepared again; at the end it starts over. */
    fun resume() {
        val player = player ?: return
        when (player.playbackState) {
            Player.STATE_IDLE -> player.prepare()
            Player.STATE_ENDED -> player.seekTo(0)
        }
        player.play()
    }

    fun seekTo(positionMs: Long) {
        player?.seekTo(positionMs)
    }

    fun setSpeed(speed: Float) {
        player?.setPlaybackSpeed(speed)
    }

    /** A later init builds a new player. */
    fun release() {
        player?.release()
        player = null
        listener = null
    }

    val hasMedia: Boolean get() = player?.currentMediaItem != null

    val isPlaying: Boolean get() = player?.isPlaying == true

    val currentPosition: Long get() = player?.currentPosition ?: 0L

    /** C.TIME_UNSET (length not known yet) and any other value below 1 read as 0. */
    val duration: Long get() = player?.duration?.takeIf { it > 0 } ?: 0L
}
