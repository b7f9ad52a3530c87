/*
 * Refreshes member status through UserManager and reads its current userInfo after each fetch,
 * returning early as soon as member is true.
 */
package com.evtanix.app.ui

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.evtanix.app.data.auth.UserManager
import kotlinx.coroutines.delay

/**
 * ON_RESUME 时复查最新会员状态。
 * 最多三次：立即一次，1.5 秒后一次，再过 2 秒后最后一次。
 */
internal suspend fun checkPaymentResult(context: Context) {
    Log.d("MainScaffold", "ON_RESUME — 乐观检查支付结果")
    // 第一次：立即检查
    UserManager.fetchLatestMember()
    val info1 = UserManager.userInfo.value
    // Null user info counts as not a member, so the checks continue.
    if (info1?.member == true) {
        Log.d("MainScaffold", "乐观查询命中，已是 VIP")
        return
    }
    // 提示后等待再试
    Toast.makeText(context, "正在确认支付结果...", Toast.LENGTH_SHORT).show()
    delay(1500)
    // 第二次尝试
    UserManager.fetchLatestMember()
    val info2 = UserManager.userInfo.value
    if (info2?.member == true) return
    // 最后一次兜底尝试后停止
    delay(2000)
    // This last result is not read here; callers see it only through UserManager.userInfo.
    UserManager.fetchLatestMember()
}
