/*
 * Creates and configures a WebView for a payment page, and is called as a Context-to-WebView
 * function. Before loading, it sets the token cookie, installs a client and enables JavaScript and
 * DOM storage. The client mirrors page start and finish into isLoading and intercepts payment-app
 * schemes and the site's close paths. Intercepted navigations run the optional callbacks and then
 * onBack. It then loads the URL with a Referer header and publishes the view through webViewState.
 */
package com.evtanix.app.ui.components

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

/**
 * isLoading and webViewState are written from the WebView's callbacks and setup. onBack runs on
 * every intercepted exit, whether the payment-app launch succeeds or fails.
 */
internal class WebViewFactory(
    private val token: String?,
    private val isDarkTheme: Boolean,
    private val url: String,
    private val isLoading: MutableState<Boolean>,
    private val onPaymentIntentLaunched: (() -> Unit)?,
    private val onBack: () -> Unit,
    private val onPaymentSuccess: (() -> Unit)?, // 支付成功回调
    private val webViewState: MutableState<WebView?>
) : (android.content.Context) -> WebView {
    override fun invoke(context: android.content.Context): WebView {
        return WebView(context).apply {
            // 设置透明背景
            setBackgroundColor(android.graphics.Color.TRANSPARENT)
            
            // 注入 Token 到 Cookie
            val cookieManager = android.webkit.CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            // The cookie is only written when a token exists. Flushing before loadUrl further down
            // lets the first request carry it.
            if (token != null) {
                cookieManager.setCookie("https://appsite.example", "token=$token; Domain=.appsite.example; Path=/")
                cookieManager.flush()
            }

            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: android.graphics.Bitmap?) {
                    android.util.Log.d("WechatPayLog", "🔵 [onPageStarted] $url")
                    // isLoading is true from page start until onPageFinished sets it back to
                    // false.
                    isLoading.value = true
                }
                override fun onPageFinished(view: WebView?, url: String?) {
                    android.util.Log.d("WechatPayLog", "🟢 [onPageFinished] $url")
                    isLoading.value = false
                }
                
                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: android.webkit.WebResourceError?) {
                    android.util.Log.e("WechatPayLog", "🔴 [onReceivedError] 错误代码: ${error?.errorCode}, URL: ${request?.url}")
                    super.onReceivedError(view, request, error)
                }
                
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    // A missing request or URL returns false, so the WebView handles the
                    // navigation itself.
                    val url = request?.url?.toString() ?: return false
                    android.util.Log.d("WechatPayLog", "🟡 [shouldOverrideUrlLoading] $url")
                    
                    // 拦截微信/支付宝 Scheme
                    if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://")) {
                        // On success, onPaymentIntentLaunched runs before onBack. Without a
                        // matching app, a toast is shown and only onBack runs. Both paths return
                        // true, so the scheme URL never loads in the page.
                        try {
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                            android.util.Log.d("WechatPayLog", "✅ 拉起微信成功，阅后即焚关闭 WebView")
                            onPaymentIntentLaunched?.invoke()
                            onBack()
                        } catch (e: android.content.ActivityNotFoundException) {
                            android.util.Log.e("WechatPayLog", "❌ 未安装微信")
                            android.widget.Toast.makeText(context, "请先安装微信", android.widget.Toast.LENGTH_SHORT).show()
                            onBack()
                        }
                        return true // 拦截 WebView 自身加载
                    }
                    
                    // The host is lowercased, and a missing host becomes empty, which makes
                    // isAppHost false. The dotted suffix check accepts subdomains but rejects a
                    // host that merely ends in the same letters without the dot.
                    val requestHost = request.url.host?.lowercase() ?: ""
                    val isAppHost = requestHost == "appsite.example" || requestHost.endsWith(".appsite.example")
                    val requestPath = request.url.path ?: ""
                    // This is a prefix match, so a path such as /pay/success/abc also counts as a
                    // close.
                    if (isAppHost && (requestPath.startsWith("/pay/success") || requestPath.startsWith("/app/close"))) {
                        android.util.Log.d("WechatPayLog", "✅ 命中关闭回调")
                        onPaymentSuccess?.invoke() // ✅ 触发成功回调
                        onBack()
                        return true
                    }
                    // All other URLs fall through to the default handling and load inside the
                    // WebView.
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            
            // 开启 Android 原生暗黑化
            if (isDarkTheme) {
                 // Algorithmic darkening is preferred when the feature is supported. Otherwise,
                 // force dark is used on Q and later, and older versions get no darkening.
                 if (androidx.webkit.WebViewFeature.isFeatureSupported(androidx.webkit.WebViewFeature.ALGORITHMIC_DARKENING)) {
                     androidx.webkit.WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true)
                 } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                     androidx.webkit.WebSettingsCompat.setForceDark(settings, androidx.webkit.WebSettingsCompat.FORCE_DARK_ON)
                 }
            }

            // 注入 Referer
            val headers = mapOf("Referer" to "https://www.appsite.example/")
            // The qualified name is needed because inside apply a bare url would resolve to the
            // WebView's own url property.
            loadUrl(this@WebViewFactory.url, headers)
            // The view is only published after the load request has been issued.
            webViewState.value = this
        }
    }


}
