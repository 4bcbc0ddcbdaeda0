/*
 * Full-screen WebView page whose title and address come from the IntentKeys extras; it is open so
 * other screens can subclass it.
 */
package com.tellerel.core.activities

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.gushenge.core.constants.IntentKeys

open class BrowserActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(IntentKeys.title)
        val web = WebView(this)
        // A plain WebViewClient keeps link navigation inside this WebView.
        web.webViewClient = WebViewClient()
        web.loadUrl(intent.getStringExtra(IntentKeys.url) ?: "")
        setContentView(web)
    }
}
