package com.evtanix.app.ui.player

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.evtanix.app.data.api.UserDto
import com.evtanix.app.data.auth.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Membership gate for a PDF, the same chain as rememberPlayGate: a guest gets the login sheet,
 * missing user info is synced first (the user taps again), a member opens the PDF and anyone else
 * gets the paywall. onOpenPdf takes the pdf_viewer route's order: url, episode id, name, type.
 */
internal fun gatePdf(
    scope: CoroutineScope,
    isLoggedIn: State<Boolean>,
    showPdfLogin: MutableState<Boolean>,
    userInfo: State<UserDto?>,
    showPdfPaywall: MutableState<Boolean>,
    context: Context,
    onOpenPdf: (String, String, String, String) -> Unit,
    pdfUrl: String,
    episodeId: String,
    episodeName: String,
    label: String,
) {
    if (!isLoggedIn.value) {
        showPdfLogin.value = true
        return
    }
    val info = userInfo.value
    when {
        info == null -> {
            scope.launch { UserManager.syncUser() }
            Toast.makeText(context, "正在获取用户信息，请稍后重试", Toast.LENGTH_SHORT).show()
        }
        info.member -> onOpenPdf(pdfUrl, episodeId, episodeName, label)
        else -> showPdfPaywall.value = true
    }
}
