package com.evtanix.app.data.model

/** 分类 */
data class Category(val id: Int, val name: String, val chineseName: String, val image: String)
