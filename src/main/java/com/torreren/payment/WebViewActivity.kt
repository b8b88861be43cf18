/*
 * Displays one web page: the launching intent supplies the action bar title and the URL, loaded
 * once in onCreate with zoom controls on.
 */
package com.torreren.payment

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

class WebViewActivity : AppCompatActivity() {
    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")
        supportActionBar?.title = title
        webView = findViewById(R.id.web_view)
        webView.settings.builtInZoomControls = true
        // Requires a "url" extra; without one this throws.
        webView.loadUrl(url!!)
    }
}
