/*
 * Fetches subscription plans and member privileges from the API. Plans are mapped through
 * toSubscriptionPlan, and errors come back as Result.failure. Privileges come from the
 * member_rights dictionary entry, which Gson parses as a JSON array. Each entry's android_icon
 * name is then turned into a rounded Compose icon. fetchMemberRights never returns a failure: an
 * empty list or any error gives the built-in default privileges.
 */
package com.evtanix.app.data.repository

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ClosedCaption
import androidx.compose.material.icons.rounded.CloudDownload
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.Headphones
import androidx.compose.material.icons.rounded.HighQuality
import androidx.compose.material.icons.rounded.PictureAsPdf
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material.icons.rounded.Sync
import androidx.compose.ui.graphics.vector.ImageVector
import com.evtanix.app.data.api.NetworkClient
import com.evtanix.app.data.api.toSubscriptionPlan
import com.evtanix.app.ui.paywall.SubscriptionPlan
import com.evtanix.app.ui.paywall.VipPrivilege
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class MemberRepository {
    private val api = NetworkClient.apiService

    suspend fun fetchProducts(): Result<List<SubscriptionPlan>> {
        return try {
            val products = api.getMemberProducts()
            Result.success(products.map { it.toSubscriptionPlan() })
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Failed to fetch member products: ${e.message}")
            Result.failure(e)
        }
    }

    /**
     * 获取会员权益 - 来自字典 key="member_rights"
     * 解析 JSON 中的 [{name, desc, icon, web_icon, android_icon}...] 格式
     */
    suspend fun fetchMemberRights(): Result<List<VipPrivilege>> {
        return try {
            val dictDto = api.getDict("member_rights")
            // The anonymous TypeToken subclass keeps the generic List<MemberRightDto> type at
            // runtime, so Gson builds MemberRightDto elements rather than generic maps.
            val type = object : TypeToken<List<MemberRightDto>>() {}.type
            // If value is null, fromJson returns null; the non-null declaration then throws, and
            // the catch below turns that into the defaults.
            val rights: List<MemberRightDto> = Gson().fromJson(dictDto.value, type)
            val result = rights.map {
                VipPrivilege(
                    name = it.name,
                    desc = it.desc,
                    icon = mapIconName(it.androidIcon)
                )
            }
            android.util.Log.d(TAG, "Loaded ${result.size} member rights from dict")
            // A parsed empty array also yields the defaults, so callers never get an empty list
            // from here.
            Result.success(result.ifEmpty { getDefaultPrivileges() })
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Failed to fetch member_rights dict: ${e.message}")
            // Network and parse errors are logged and answered with success, so callers always get
            // a usable list.
            Result.success(getDefaultPrivileges())
        }
    }

    /**
     * 将图标名称字符串映射为 Compose ImageVector
     */
    private fun mapIconName(name: String): ImageVector {
        // Matching is exact and case-sensitive; any other name, for example "sync", falls back to
        // the Star icon.
        return when (name) {
            "ClosedCaption" -> Icons.Rounded.ClosedCaption
            "PictureAsPdf"  -> Icons.Rounded.PictureAsPdf
            "Description"   -> Icons.Rounded.Description
            "Headphones"    -> Icons.Rounded.Headphones
            "Sync"          -> Icons.Rounded.Sync
            "CloudDownload" -> Icons.Rounded.CloudDownload
            "HighQuality"   -> Icons.Rounded.HighQuality
            else            -> Icons.Rounded.Star
        }
    }

    companion object {
        private const val TAG = "MemberRepo"
        /** 兜底默认权益 */
        fun getDefaultPrivileges(): List<VipPrivilege> = listOf(
            VipPrivilege("在线字幕", "实时滚动字幕，并配有中文翻译，边听边看", Icons.Rounded.ClosedCaption),
            VipPrivilege("会员独享播客", "众多播客只有会员才可以收听哦", Icons.Rounded.Headphones),
            VipPrivilege("字幕 PDF 文件下载", "会员可下载精心制作的字幕 PDF 文件", Icons.Rounded.PictureAsPdf),
        )
    }
}
