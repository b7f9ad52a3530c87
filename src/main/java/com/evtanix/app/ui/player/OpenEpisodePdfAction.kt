/*
 * Menu action for the main episode PDF. Invoking it closes the menu, then passes the PDF URL, the
 * episode details and the login and paywall state holders to gatePdf under the label "PDF".
 */
package com.evtanix.app.ui.player

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.evtanix.app.data.api.UserDto
import kotlinx.coroutines.CoroutineScope

internal class OpenEpisodePdfAction(
    private val episodePdf: String,
    private val episodeId: String,
    private val showMenu: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val isLoggedIn: State<Boolean>,
    private val showPdfLogin: MutableState<Boolean>,
    private val userInfo: State<UserDto?>,
    private val showPdfPaywall: MutableState<Boolean>,
    private val context: Context,
    private val onOpenPdf:
        (
            pdfUrl: String,
            episodeId: String,
            episodeName: String,
            label: String,
        ) -> Unit,
    private val episodeName: String,
) : () -> Unit {
    override fun invoke() {
        // The menu is closed first, so it is already hidden when gatePdf may raise the login or
        // paywall flags.
        showMenu.value = false

        // gatePdf receives showPdfLogin, showPdfPaywall and onOpenPdf together. Whether the PDF
        // actually opens, or a prompt appears instead, is therefore decided inside gatePdf.
        gatePdf(
            scope = scope,
            isLoggedIn = isLoggedIn,
            showPdfLogin = showPdfLogin,
            userInfo = userInfo,
            showPdfPaywall = showPdfPaywall,
            context = context,
            onOpenPdf = onOpenPdf,
            episodeName = episodeName,
            pdfUrl = episodePdf,
            episodeId = episodeId,
            label = "PDF",
        )
    }
}
