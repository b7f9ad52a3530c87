/*
 * Starts the app: the activity initializes the settings and user singletons, routes Coil's global
 * image loading through the network client's image OkHttpClient, then shows a Compose splash
 * before the main scaffold. One Compose state flag drives both the system splash and the in-app
 * splash. A preview renders the home screen with no-op callbacks.
 */
package com.evtanix.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import coil.Coil
import com.evtanix.app.data.SettingsManager
import com.evtanix.app.data.api.NetworkClient
import com.evtanix.app.data.auth.UserManager
import com.evtanix.app.ui.MainScaffold
import com.evtanix.app.ui.components.AppSplashScreen
import com.evtanix.app.ui.home.HomeScreen
import com.evtanix.app.ui.theme.EvtaNixTheme

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed before super.onCreate, as the splash screen library
        // requires.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        SettingsManager.init(this)
        UserManager.init(this, lifecycleScope)

        // Coil 使用 NetworkClient 提供的图片专用 OkHttpClient
        Coil.setImageLoader(
            coil.ImageLoader.Builder(applicationContext)
                .okHttpClient { NetworkClient.imageOkHttpClient }
                .build()
        )

        // Because this is Compose state, clearing it both releases the system splash and
        // recomposes the content below into the main scaffold.
        var showSplash by mutableStateOf(true)
        splashScreen.setKeepOnScreenCondition { showSplash }

        setContent {
            EvtaNixTheme {
                if (showSplash) {
                    // The splash runs until its onFinished callback flips the flag.
                    AppSplashScreen(onFinished = { showSplash = false })
                } else {
                    MainScaffold()
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun HomeScreenPreview() {
    EvtaNixTheme {
        HomeScreen(onShowClick = {}, onEpisodeClick = { _, _ -> }, onMoreClick = {})
    }
}
