package com.evtanix.app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evtanix.app.data.auth.UserManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The agreement pages, opened from the login sheet and from 我的. */
internal const val USER_AGREEMENT_URL = "https://www.appsite.example/agreement"
internal const val PRIVACY_POLICY_URL = "https://www.appsite.example/privacy"

/**
 * SMS-code login sheet. The fields are kept as state objects because LoginClickAction and
 * LoginButtonLabel take them; an unticked agreement shakes the agreement row through shakeAnim.
 */
@Composable
fun LoginBottomSheet(
    sheetState: SheetState,
    onDismiss: () -> Unit,
    onLoginSuccess: () -> Unit,
    onOpenUrl: (String, String) -> Unit
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val phone = remember { mutableStateOf("") }
    val code = remember { mutableStateOf("") }
    val isAgreed = remember { mutableStateOf(false) }
    val isLoggingIn = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val shakeAnim = remember { Animatable(0f) }
    // Seconds left before another code may be asked for; 0 means the button is free.
    var countdown by remember { mutableIntStateOf(0) }

    LaunchedEffect(countdown) {
        if (countdown > 0) {
            delay(1000)
            countdown--
        }
    }

    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(bottom = 32.dp)
        ) {
            Text("手机号登录", fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(20.dp))
            OutlinedTextField(
                value = phone.value,
                onValueChange = { phone.value = it },
                label = { Text("手机号") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = code.value,
                    onValueChange = { code.value = it },
                    label = { Text("验证码") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.weight(1f)
                )
                Spacer(Modifier.width(12.dp))
                OutlinedButton(
                    onClick = {
                        scope.launch {
                            errorMessage.value = null
                            UserManager.sendSms(phone.value)
                                .onSuccess { countdown = 60 }
                                .onFailure { errorMessage.value = it.message }
                        }
                    },
                    enabled = countdown == 0 && phone.value.isNotBlank()
                ) {
                    Text(if (countdown > 0) "${countdown}s 后重试" else "获取验证码")
                }
            }
            Spacer(Modifier.height(12.dp))
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier.offset(x = shakeAnim.value.dp)
            ) {
                Checkbox(checked = isAgreed.value, onCheckedChange = { isAgreed.value = it })
                Text("我已阅读并同意", fontSize = 13.sp)
                Text(
                    "《用户协议》",
                    fontSize = 13.sp,
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.clickable { onOpenUrl(USER_AGREEMENT_URL, "用户协议") }
                )
                Text("和", fontSize = 13.sp)
                Text(
                    "《隐私政策》",
                    fontSize = 13.sp,
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.clickable { onOpenUrl(PRIVACY_POLICY_URL, "隐私政策") }
                )
            }
            errorMessage.value?.let {
                Spacer(Modifier.height(8.dp))
                Text(it, color = MaterialTheme.colorScheme.error, fontSize = 13.sp)
            }
            Spacer(Modifier.height(16.dp))
            Button(
                onClick = LoginClickAction(
                    scope, isAgreed, context, shakeAnim, isLoggingIn, errorMessage, phone, code, onLoginSuccess
                ),
                enabled = !isLoggingIn.value,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
            ) {
                with(LoginButtonLabel(isLoggingIn)) { invoke() }
            }
        }
    }
}
