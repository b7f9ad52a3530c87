@file:JvmName("MainActivityKt")

package com.evtanix.app

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.evtanix.app.ui.home.HomeScreen
import com.evtanix.app.ui.theme.EvtaNixTheme

@Preview(showBackground = true)
@Composable
fun HomeScreenPreview() {
    EvtaNixTheme {
        // No-op callbacks: the preview renders HomeScreen without any navigation.
        HomeScreen(onShowClick = {}, onEpisodeClick = { _, _ -> }, onMoreClick = {})
    }
}
