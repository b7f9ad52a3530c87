/*
 * Handles a login click: without agreement it shows a toast and shakes the shared animatable,
 * otherwise it logs in from a coroutine. The caller owns all the MutableState fields, so
 * isLoggingIn and errorMessage can drive other UI. On success, UserManager.onLoginSuccess runs
 * before the callback.
 */
package com.evtanix.app.ui.components

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.keyframes
import androidx.compose.runtime.MutableState
import com.evtanix.app.data.auth.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LoginClickAction(
    private val scope: CoroutineScope,
    private val isAgreed: MutableState<Boolean>,
    private val context: Context,
    private val shakeAnim: Animatable<Float, AnimationVector1D>,
    private val isLoggingIn: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val phone: MutableState<String>,
    private val code: MutableState<String>,
    private val onLoginSuccess: () -> Unit
) : () -> Unit {
    override fun invoke() {
        if (!isAgreed.value) {
            // 如果没有选中协议，触发抖动动画并弹出提示
            scope.launch {
                Toast.makeText(context, "请先阅读并勾选同意相关协议", Toast.LENGTH_SHORT).show()
                // 执行抖动
                shakeAnim.snapTo(0f)
                // The target equals the start, so only the keyframes move the value: it swings to
                // ±15, then ±10, and settles at 0 by 400 ms.
                shakeAnim.animateTo(
                    targetValue = 0f,
                    animationSpec = keyframes {
                        durationMillis = 400
                        0f at 0
                        -15f at 50
                        15f at 100
                        -15f at 150
                        15f at 200
                        -10f at 250
                        10f at 300
                        0f at 400
                    }
                )
            }
            // No login request is made until the agreement is ticked.
            return
        }

        scope.launch {
            isLoggingIn.value = true
            // Clearing the old error keeps a stale message from showing during a retry.
            errorMessage.value = null
            val result = UserManager.login(phone.value, code.value)
            if (result.isSuccess) {
                UserManager.onLoginSuccess(context, result.getOrThrow())
                onLoginSuccess()
            }
            result.onFailure { errorMessage.value = it.message }
            // The flag is reset after either outcome, so the button leaves its busy state.
            isLoggingIn.value = false
        }
    }
}
