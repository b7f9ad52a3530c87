/*
 * Renders one transcript row in a lazy list. It looks up the sentence in items, marks it active
 * when its index equals activeSentenceIndex, and reads the shared translation and font states. A
 * click forwards the sentence, clears the user-scrolling flag, re-enables auto-scroll, then
 * launches a scroll in coroutineScope.
 */
package com.evtanix.app.ui.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.evtanix.app.data.model.Sentence

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TranscriptItemContent(
  private val items: List<Sentence>,
  private val activeSentenceIndex: Int,
  private val showChineseTranslation: MutableState<Boolean>,
  private val useLargeFont: MutableState<Boolean>,
  private val onSentenceClick: (Sentence) -> Unit,
  private val coroutineScope: CoroutineScope,
  private val isUserScrolling: MutableState<Boolean>,
  private val isAutoScrollEnabled: MutableState<Boolean>,
  private val transcript: List<Sentence>,
  private val listState: LazyListState,
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope, index: Int) {
    // The index must lie within items, and this same index is compared against
    // activeSentenceIndex.
    val sentence = items[index]
    TranscriptSentenceItem(
    sentence = sentence,
    isActive = index == activeSentenceIndex,
    showChinese = showChineseTranslation.value,
    isLargeFont = useLargeFont.value,
    onClick = {
      onSentenceClick(sentence)
      isUserScrolling.value = false
      setAutoScroll(isAutoScrollEnabled, true)
      coroutineScope.launch {
        // The scroll uses transcript and the activeSentenceIndex captured at construction, not the
        // tapped row's index.
        scrollToActiveSentence(activeSentenceIndex, transcript, listState)
      }
    },
  )
  }
}
