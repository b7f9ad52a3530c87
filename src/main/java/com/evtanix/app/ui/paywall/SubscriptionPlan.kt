package com.evtanix.app.ui.paywall

/**
 * 会员套餐
 */
data class SubscriptionPlan(
    val id: String,
    val name: String,
    val priceInCents: Int,
    val badgeText: String? = null
)
