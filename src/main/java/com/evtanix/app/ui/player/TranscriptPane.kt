/*
 * Renders the transcript panel by status and keeps the highlighted sentence in view. In the loaded
 * state the active sentence is found from positionMs, and an effect scrolls to it whenever it or
 * the transcript changes, but only while auto-scroll is on and the user is not scrolling. A drag
 * turns auto-scroll off through setAutoScroll, which also stores the flag in SettingsManager.
 * Tapping a row turns it back on and scrolls. The MutableState flags come from the caller and are
 * shared with every row.
 */
package com.evtanix.app.ui.player

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evtanix.app.data.SettingsManager
import com.evtanix.app.data.model.Sentence
import kotlinx.coroutines.flow.first

/**
 * The transcript by status. LOADED lists the sentences with the one playing at positionMs (ms,
 * like the sentence times) highlighted; the other states show a message, and onAction is the
 * button under it: login, subscribe or retry.
 */
@Composable
internal fun TranscriptPane(
    transcript: List<Sentence>,
    status: TranscriptStatus,
    errorMessage: String?,
    positionMs: Long,
    showChineseTranslation: MutableState<Boolean>,
    useLargeFont: MutableState<Boolean>,
    isAutoScrollEnabled: MutableState<Boolean>,
    isUserScrolling: MutableState<Boolean>,
    onSentenceClick: (Sentence) -> Unit,
    onAction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(modifier, contentAlignment = Alignment.Center) {
        when (status) {
            TranscriptStatus.LOADED -> {
                // This state is remembered only inside the LOADED branch, so leaving LOADED and
                // coming back starts the list again at the top.
                val listState = rememberLazyListState()
                val coroutineScope = rememberCoroutineScope()
                // End times are exclusive and the last match wins: with sentences 0–2000 and
                // 2000–4500, positionMs 2000 gives index 1. A position in a gap or outside all
                // sentences gives -1, so no row is active and no scroll happens.
                val activeSentenceIndex = transcript.indexOfLast { positionMs >= it.startTime && positionMs < it.endTime }
                // A drag by the user turns auto-scroll off until a sentence is tapped.
                val isDragged by listState.interactionSource.collectIsDraggedAsState()
                // The effect restarts on each change of isDragged, but only the start of a drag
                // writes anything, so the flags stay as set after the finger lifts.
                LaunchedEffect(isDragged) {
                    if (isDragged) {
                        isUserScrolling.value = true
                        setAutoScroll(isAutoScrollEnabled, false)
                    }
                }
                // A new index or transcript cancels the previous run, including a scroll animation
                // still in progress.
                LaunchedEffect(activeSentenceIndex, transcript) {
                    // first suspends until its predicate accepts a value from the snapshot flow,
                    // which is re-read as the list state changes, so the check below waits for
                    // that point.
                    snapshotFlow(ListHasVisibleItems(listState)).first(SuspendBooleanIdentity())
                    // Both flags are read after the wait, so a drag that begins during the wait
                    // prevents the scroll.
                    if (isAutoScrollEnabled.value && !isUserScrolling.value) {
                        scrollToActiveSentence(activeSentenceIndex, transcript, listState)
                    }
                }
                LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
                    // Sentence ids serve as keys and must be unique, and every row shares the one
                    // null content type. transcript is passed twice: as the rows' items and as the
                    // list to scroll in.
                    items(
                        count = transcript.size,
                        key = TranscriptItemsKey({ _, sentence -> sentence.id }, transcript),
                        contentType = TranscriptItemsType(transcript),
                    ) { index ->
                        TranscriptItemContent(
                            transcript, activeSentenceIndex, showChineseTranslation, useLargeFont, onSentenceClick,
                            coroutineScope, isUserScrolling, isAutoScrollEnabled, transcript, listState,
                        )(this, index)
                    }
                }
            }
            TranscriptStatus.IDLE, TranscriptStatus.LOADING -> CircularProgressIndicator(color = Color.White)
            else -> Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp),
                modifier = Modifier.padding(24.dp),
            ) {
                // EMPTY has a fixed message. Every other status here shows errorMessage, or a
                // fixed failure text when it is null.
                Text(
                    text = if (status == TranscriptStatus.EMPTY) "暂无文稿" else errorMessage ?: "文稿加载失败",
                    color = Color.White,
                    textAlign = TextAlign.Center,
                )
                // Only these three statuses get a button, and all three call the same onAction, so
                // the caller must choose the action by status. EMPTY and any other status get no
                // button.
                when (status) {
                    TranscriptStatus.LOGIN_REQUIRED -> "立即登录"
                    TranscriptStatus.QUOTA_EXCEEDED -> "开通会员"
                    TranscriptStatus.ERROR -> "重试"
                    else -> null
                }?.let { label -> Button(onClick = onAction) { Text(label) } }
            }
        }
    }
}

/** One transcript line, with its translation under it when that is on. */
@Composable
internal fun TranscriptSentenceItem(
    sentence: Sentence,
    isActive: Boolean,
    showChinese: Boolean,
    isLargeFont: Boolean,
    onClick: () -> Unit,
) {
    val color = if (isActive) Color.White else Color.White.copy(alpha = 0.5f)
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 24.dp, vertical = 10.dp)) {
        Text(
            text = sentence.text,
            color = color,
            style = if (isLargeFont) MaterialTheme.typography.titleLarge else MaterialTheme.typography.bodyLarge,
            fontWeight = if (isActive) FontWeight.Bold else FontWeight.Normal,
        )
        // Copying into a local lets the null check below smart-cast the translation to String.
        val chinaText = sentence.chinaText
        if (showChinese && !chinaText.isNullOrBlank()) {
            Text(
                text = chinaText,
                color = color.copy(alpha = color.alpha * 0.8f),
                style = if (isLargeFont) MaterialTheme.typography.bodyLarge else MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
    }
}

/** Like the translation and font toggles, the flag is kept in SettingsManager. */
internal fun setAutoScroll(isAutoScrollEnabled: MutableState<Boolean>, enabled: Boolean) {
    // The state changes first, then the stored setting; both are written even when the value is
    // unchanged.
    isAutoScrollEnabled.value = enabled
    SettingsManager.autoScroll = enabled
}

/** Puts the active line in the upper third of the list; an index outside the list does nothing. */
internal suspend fun scrollToActiveSentence(activeSentenceIndex: Int, transcript: List<Sentence>, listState: LazyListState) {
    // This covers the -1 from no active sentence and an index left over after the transcript got
    // shorter.
    if (activeSentenceIndex !in transcript.indices) return
    // A negative offset places the item below the list's top: with a 1200 px viewport it lands 400
    // px down. Integer division drops any remainder.
    listState.animateScrollToItem(activeSentenceIndex, -listState.layoutInfo.viewportSize.height / 3)
}
