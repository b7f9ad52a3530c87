/*
 * Holds the paywall's plan list, privilege list and loading flag as StateFlows, seeded with
 * defaults so the screen has content before any network reply. On creation it fetches plans and
 * privileges from the repository concurrently and replaces each only if its call succeeds. Every
 * plan list passes through attachBadges, which derives a savings label for multi-month plans from
 * the monthly plan's price.
 */
package com.evtanix.app.ui.paywall

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evtanix.app.data.repository.MemberRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 付费页 ViewModel：从 API 拉取套餐和权益列表，失败时用默认值兜底
 */
class PaywallViewModel(
    private val repository: MemberRepository = MemberRepository()
) : ViewModel() {

    /**
     * Seeded with badged defaults, so the UI shows priced plans with savings labels while loading.
     */
    private val _plans = MutableStateFlow(attachBadges(defaultPlans))
    val plans: StateFlow<List<SubscriptionPlan>> = _plans.asStateFlow()

    private val _privileges = MutableStateFlow(MemberRepository.getDefaultPrivileges())
    val privileges: StateFlow<List<VipPrivilege>> = _privileges.asStateFlow()

    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    init {
        // Both requests start before either is awaited, and isLoading turns false only after both
        // have finished, whether they succeeded or failed.
        viewModelScope.launch {
            // 并行拉取套餐和权益
            val plansDeferred = async { repository.fetchProducts() }
            val rightsDeferred = async { repository.fetchMemberRights() }

            val plansResult = plansDeferred.await()
            plansResult.onSuccess { list ->
                val mapped = list.map { "${it.id}/${it.name}/${it.priceInCents}" }
                Log.d(TAG, "API plans: $mapped")
                // An empty API list falls back to the defaults; on failure the current value is
                // left in place.
                _plans.value = attachBadges(list.ifEmpty { defaultPlans })
                Log.d(TAG, "Plans with badges: ${_plans.value.map { "${it.id}:${it.badgeText}" }}")
            }.onFailure { Log.w(TAG, "Load plans failed, using defaults") }

            val rightsResult = rightsDeferred.await()
            rightsResult.onSuccess { _privileges.value = it }
                .onFailure { Log.w(TAG, "Load privileges failed, using defaults") }

            _isLoading.value = false
        }
    }

    /**
     * 基于最短套餐（月卡）的 priceInCents 动态计算省钱标签
     * 衡量标准：该套餐按月卡均价折算后相对月卡省了多少
     */
    private fun attachBadges(plans: List<SubscriptionPlan>): List<SubscriptionPlan> {
        val basePlan = plans.firstOrNull { isMonthly(it) } ?: return plans
        val baseMonthly = basePlan.priceInCents
        if (baseMonthly <= 0) return plans
        return plans.map { plan ->
            val months = when {
                isMonthly(plan) -> 1
                isQuarterly(plan) -> 3
                isYearly(plan) -> 12
                else -> 0
            }
            // Monthly plans and unrecognised ones (months 0) are returned without a badge.
            if (months <= 1) return@map plan
            // With the defaults, quarter gives 3*1800-4800 = 600 cents, badge 省 ¥6, and year gives
            // 12*1800-16800 = 4800 cents, badge 省 ¥48. Integer division drops fractions, so 150
            // cents gives ¥1.
            val savedCents = months * baseMonthly - plan.priceInCents
            val saved = savedCents / 100 // 省的金额按元整数
            if (saved > 0) plan.copy(badgeText = "省 ¥$saved") else plan
        }
    }

    /**
     * && binds tighter than ||, so a plan is monthly by name (月 without 季 or 年) or by id (month
     * without quarter).
     */
    private fun isMonthly(plan: SubscriptionPlan) =
        plan.name.contains("月") && !plan.name.contains("季") && !plan.name.contains("年") ||
        plan.id.contains("month", ignoreCase = true) && !plan.id.contains("quarter", ignoreCase = true)

    private fun isQuarterly(plan: SubscriptionPlan) =
        plan.name.contains("季") || plan.id.contains("quarter", ignoreCase = true)

    private fun isYearly(plan: SubscriptionPlan) =
        plan.name.contains("年") || plan.id.contains("year", ignoreCase = true)

    /**
     * defaultPlans is a getter, so each access builds a fresh list.
     */
    companion object {
        private const val TAG = "PaywallVM"

        /** 默认套餐（接口失败或返回空时兜底，省钱标签由 attachBadges 计算） */
        val defaultPlans: List<SubscriptionPlan>
            get() = listOf(
                SubscriptionPlan("month", "月卡", 1800),
                SubscriptionPlan("quarter", "季卡", 4800),
                SubscriptionPlan("year", "年卡", 16800)
            )
    }
}
