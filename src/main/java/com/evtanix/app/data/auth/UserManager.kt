/*
 * Holds the app's login session in one singleton and exposes it as three read-only StateFlows:
 * login flag, user info and latest member record. init restores a saved token and registers a
 * global 401 handler that resets all three flows. sendSms and login turn HTTP error bodies into
 * user-facing messages. Callers pass the token from login into onLoginSuccess, which saves it and
 * then syncs the user and member data. logout only calls the server, so callers follow it with
 * clearLocalState.
 */
package com.evtanix.app.data.auth

import android.content.Context
import android.util.Log
import com.evtanix.app.data.api.ApiService
import com.evtanix.app.data.api.LoginErrorResponse
import com.evtanix.app.data.api.LoginRequest
import com.evtanix.app.data.api.MemberDto
import com.evtanix.app.data.api.NetworkClient
import com.evtanix.app.data.api.SmsRequest
import com.evtanix.app.data.api.UserDto
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * 用户认证数据与业务状态管理中心（单例）。
 *
 * 所有与服务端交互的登录/认证数据通过此对象统一管理，
 * UI 层仅通过 StateFlow 订阅数据并发起操作请求。
 *
 * 登录成功后的同步顺序：
 *   1. [syncUser]          → [userInfo]
 *   2. [fetchLatestMember] → [latestMember]
 */
object UserManager {
    private const val TAG = "UserManager"

    /** 懒加载 ApiService 实例 */
    private val api: ApiService by lazy { NetworkClient.apiService }

    /**
     * Only the code in this object changes these backing flows; the public properties below are
     * read-only views of them.
     */
    private val _isLoggedIn = MutableStateFlow(false)
    /** 当前是否已登录 */
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn.asStateFlow()

    private val _userInfo = MutableStateFlow<UserDto?>(null)
    /** 当前用户基础信息（登录后 syncUser 填充） */
    val userInfo: StateFlow<UserDto?> = _userInfo.asStateFlow()

    private val _latestMember = MutableStateFlow<MemberDto?>(null)
    /** 最新会员记录（登录后 fetchLatestMember 填充） */
    val latestMember: StateFlow<MemberDto?> = _latestMember.asStateFlow()

    /** 标记：支付后是否需要检查会员状态 */
    @Volatile
    var isPendingPaymentCheck: Boolean = false

    // ----------------------------------------------------------------
    // 初始化
    // ----------------------------------------------------------------

    /**
     * 应用启动时调用：恢复登录态，并注册 401 全局拦截。
     * 若已有 Token，则依次同步用户信息与会员状态。
     */
    fun init(context: Context, scope: CoroutineScope) {
        NetworkClient.restoreToken(context)
        // True only when a stored token was found; whether the server still accepts it is not
        // checked here, only later through the 401 handler.
        _isLoggedIn.value = NetworkClient.getToken() != null
        Log.d(TAG, "Token restored: ${_isLoggedIn.value}")

        // The callback is long-lived, so it holds the application context rather than whatever
        // context the caller passed in.
        val appContext = context.applicationContext
        // Performs the same resets as clearLocalState, so a rejected token leaves the same state
        // as an explicit sign-out.
        NetworkClient.setOnUnauthorized {
            Log.w(TAG, "Global 401 detected, clearing login state")
            NetworkClient.clearToken(appContext)
            _isLoggedIn.value = false
            _userInfo.value = null
            _latestMember.value = null
        }

        if (_isLoggedIn.value) {
            // fetchLatestMember calls syncUser again on success, so on startup getUser is
            // requested twice.
            scope.launch {
                syncUser()
                fetchLatestMember()
            }
        }
    }

    // ----------------------------------------------------------------
    // 验证码
    // ----------------------------------------------------------------

    /**
     * 发送短信验证码。
     * @return Result.success(Unit) 或 Result.failure 携带服务端返回的错误信息
     */
    suspend fun sendSms(phone: String): Result<Unit> {
        return try {
            api.sendSms(SmsRequest(phone))
            Result.success(Unit)
        } catch (e: HttpException) {
            // The error body string is read once here; if there is no response or no body, errDto
            // stays null and the HTTP code fallback applies.
            val errBody = e.response()?.errorBody()?.string()
            val errDto  = errBody?.let {
                // A body that is not valid JSON yields null instead of throwing. For example, a
                // non-JSON 500 produces "发送失败 (500)".
                try { Gson().fromJson(it, LoginErrorResponse::class.java) } catch (_: Exception) { null }
            }
            val errorMsg = errDto?.message ?: "发送失败 (${e.code()})"
            Log.w(TAG, "sendSms failed: code=${errDto?.code}, message=${errDto?.message}")
            Result.failure(Exception(errorMsg))
        } catch (e: Exception) {
            Log.e(TAG, "sendSms failed: ${e.message}")
            Result.failure(Exception("网络异常，请检查连接后重试"))
        }
    }

    // ----------------------------------------------------------------
    // 登录
    // ----------------------------------------------------------------

    /**
     * 验证码登录；成功后返回 Token。
     * @return Result.success(token) 或 Result.failure 携带友好错误文案
     */
    suspend fun login(phone: String, code: String): Result<String> {
        return try {
            val resp = api.login(LoginRequest(phone, code))
            Result.success(resp.token)
        } catch (e: HttpException) {
            val errBody = e.response()?.errorBody()?.string()
            val errDto  = errBody?.let {
                try { Gson().fromJson(it, LoginErrorResponse::class.java) } catch (_: Exception) { null }
            }
            // Example: CODE_EXPIRED with no message gives the expiry fallback text. REDIS_ERROR
            // always uses the busy text and ignores the server message. An unknown code with no
            // message on HTTP 401 gives "登录失败 (401)".
            val friendlyMsg = when (errDto?.code) {
                "CODE_INVALID",
                "CODE_EXPIRED"  -> errDto.message ?: "验证码无效或已过期，请重新获取"
                "CODE_WRONG"    -> errDto.message ?: "验证码错误，请检查后重试"
                "REDIS_ERROR"   -> "服务繁忙，请稍后重试"
                else            -> errDto?.message ?: "登录失败 (${e.code()})"
            }
            Log.w(TAG, "login failed: code=${errDto?.code}, message=${errDto?.message}")
            Result.failure(Exception(friendlyMsg))
        } catch (e: Exception) {
            Log.e(TAG, "login failed: ${e.message}")
            Result.failure(Exception("网络异常，请检查连接后重试"))
        }
    }

    // ----------------------------------------------------------------
    // 登录后同步
    // ----------------------------------------------------------------

    /**
     * 令牌保存 + 用户数据同步（登录成功时调用）。
     * 完成后 [isLoggedIn]、[userInfo]、[latestMember] 均已刷新。
     *
     * @param context 用于持久化 Token 的上下文
     */
    suspend fun onLoginSuccess(context: Context, token: String) {
        // The token is persisted and the flag is set before syncing. Sync failures are not
        // reported, so this returns normally even if userInfo stays null.
        NetworkClient.saveToken(context, token)
        _isLoggedIn.value = true
        syncUser()
        fetchLatestMember()
    }

    // ----------------------------------------------------------------
    // 核心业务请求
    // ----------------------------------------------------------------

    /** 同步用户基础信息（手机号等），填充 [userInfo] */
    suspend fun syncUser(): Result<UserDto> {
        return try {
            val user = api.getUser()
            // The user info is replaced only on success; a failed call leaves the previous value
            // in place.
            _userInfo.value = user
            Log.d(TAG, "syncUser: id=${user.id}, phone=${user.phone}")
            Result.success(user)
        } catch (e: Exception) {
            Log.e(TAG, "syncUser failed: ${e.message}")
            Result.failure(e)
        }
    }

    /**
     * 刷新最新会员信息，填充 [latestMember]。
     * 同步完成后额外刷新 userInfo。
     */
    suspend fun fetchLatestMember() {
        try {
            // If this request throws, latestMember keeps its old value and the syncUser call is
            // skipped. syncUser's own failure comes back as a Result, and that Result is ignored.
            _latestMember.value = api.getLatestMember()
            syncUser()   // 顺带更新用户信息
        } catch (e: Exception) {
            Log.e(TAG, "fetchLatestMember failed: ${e.message}")
        }
    }

    // ----------------------------------------------------------------
    // 退出登录 / 注销
    // ----------------------------------------------------------------

    /**
     * 服务端退出登录。
     * 客户端需另行调用 [clearLocalState]。
     */
    suspend fun logout(): Result<Unit> {
        return try {
            api.logout()
            Result.success(Unit)
        } catch (e: Exception) {
            // 接口失败时仍返回成功，由调用方清除本地状态
            Log.w(TAG, "logout API failed, clearing locally: ${e.message}")
            // Every path returns success, so callers can always continue to clearLocalState.
            Result.success(Unit)
        }
    }

    /** 清除本地登录状态（Token 与内存数据） */
    fun clearLocalState(context: Context) {
        // Clears the persisted token first and then resets all three flows to their logged-out
        // values.
        NetworkClient.clearToken(context)
        _isLoggedIn.value = false
        _userInfo.value = null
        _latestMember.value = null
    }

    /**
     * 注销账号。
     * 成功后由调用方清除本地状态。
     */
    suspend fun deleteAccount(): Result<Unit> {
        return try {
            api.deleteAccount()
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "deleteAccount failed: ${e.message}")
            // Unlike login, the failure carries the raw exception rather than a friendly message.
            Result.failure(e)
        }
    }

    // ----------------------------------------------------------------
    // 工具方法
    // ----------------------------------------------------------------

    /**
     * 手机号脱敏展示：前 3 位 + **** + 后 4 位。
     * 非 11 位号码原样返回。
     */
    fun maskedPhone(phone: String): String {
        // Example: "13812345678" becomes "138****5678". take(3) keeps the first three characters
        // and substring(7) keeps the last four; any other length is returned unchanged.
        if (phone.length != 11) return phone
        return "${phone.take(3)}****${phone.substring(7)}"
    }
}
