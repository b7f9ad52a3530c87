package com.evtanix.app.ui.player

import com.evtanix.app.data.model.Sentence

internal class TranscriptItemsType(private val items: List<Sentence>) : (Int) -> Any? {
  override fun invoke(index: Int): Any? {
  items[index] // the item is read, but every item has the same content type
  // A null content type puts every row in one shared reuse pool.
  return null
}
}
