package com.evtanix.app.ui.show

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.evtanix.app.data.model.PodcastShow

internal class CopyLinkClick(
    private val show: PodcastShow,
    private val clipboardManager: ClipboardManager,
    private val context: Context,
    private val showMenuState: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        // The menu closes first, before the link is built.
        showMenuState.value = false
        // The link ends with the show's ISBN as is, e.g. ISBN 123 gives /channel/123. Without an
        // ISBN there is no link to copy.
        val isbn = show.isbn ?: return
        val url = "https://www.sample-host.example/channel/$isbn"
        clipboardManager.setText(AnnotatedString(url))
        Toast.makeText(context, "链接已复制", Toast.LENGTH_SHORT).show()
    }
}
