/*
 * Shows the login button's text in bold, swapping to a busy text while the shared isLoggingIn flag
 * is true.
 */
package com.evtanix.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

class LoginButtonLabel(
    private val isLoggingIn: MutableState<Boolean>
) {
    @Composable
    fun RowScope.invoke() {
        // Reading the flag's value here recomposes the label whenever it changes.
        Text(
            if (isLoggingIn.value) "登录中..." else "登录 / 注册",
            fontWeight = FontWeight.Bold
        )
    }
}
