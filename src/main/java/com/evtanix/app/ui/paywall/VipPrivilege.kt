package com.evtanix.app.ui.paywall

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * 会员权益
 */
data class VipPrivilege(
    val name: String,
    val desc: String,
    val icon: ImageVector
)
