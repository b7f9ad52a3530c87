/*
 * Adapts an (index, sentence) key function to the index-only form a lazy list expects.
 */
package com.evtanix.app.ui.player

import com.evtanix.app.data.model.Sentence

internal class TranscriptItemsKey(private val key: (Int, Sentence) -> Any, private val items: List<Sentence>) : (Int) -> Any {
  override fun invoke(index: Int): Any {
  return key(index, items[index])
}
}
