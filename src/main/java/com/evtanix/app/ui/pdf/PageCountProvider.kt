/*
 * Exposes a fixed page count as a function that returns it on each call.
 */
package com.evtanix.app.ui.pdf

/**
 * 页面数量提供者，返回 PDF 总页数
 */
class PageCountProvider(
    private val pageCount: Int
) : () -> Int {
    override fun invoke(): Int = pageCount
}
