/*
 * Shows a URL in an embedded WebView under a toolbar title, with a progress bar for page loads.
 * start packs the URL and title into Intent extras. onCreate reads those extras, falls back to a
 * default title, and finishes early on a blank URL before any WebView setup. setupWebView
 * configures settings and a chrome client that drives the progress bar. The back key walks page
 * history, and onDestroy stops, detaches and destroys the WebView.
 */
package com.privifen.aftertaxcalc.ui.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.util.SystemBars

/**
 * In-app WebView browser (embedded WebView)
 *
 * Supports custom Toolbar display and back navigation.
 * Disables file access (file scheme) for security.
 *
 * Receives the following Extra via Intent:
 * - [EXTRA_URL]   : Target URL (required)
 * - [EXTRA_TITLE] : Title displayed in Toolbar (optional)
 */
class WebViewActivity : AppCompatActivity() {

    /**
     * The extra keys are private, so callers must pass data through start.
     */
    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_TITLE = "extra_title"

        /**
         * Convenience start method
         * @param context Activity context
         * @param url Web URL
         * @param title Title (optional)
         */
        fun start(context: Context, url: String, title: String = "") {
            val intent = Intent(context, WebViewActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                // An omitted title is sent as "", which onCreate replaces with the default title
                // string.
                putExtra(EXTRA_TITLE, title)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBars.enableEdgeToEdge(this, false, false)
        setContentView(R.layout.activity_webview)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        progressBar = findViewById(R.id.progress_bar)
        webView = findViewById(R.id.web_view)

        SystemBars.applySystemBarInsets(toolbar, applyTop = true)
        // The toolbar takes the top inset and the WebView the bottom one, so content clears both
        // system bars.
        SystemBars.applySystemBarInsets(webView, applyBottom = true)

        toolbar.setNavigationOnClickListener { finish() }

        // Missing extras become empty strings, so a missing URL falls into the blank check below.
        val title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        val url = intent.getStringExtra(EXTRA_URL) ?: ""
        tvTitle.text = title.ifEmpty { getString(R.string.webview_default_title) }

        // A URL that is empty or only whitespace closes the screen. The return is needed because
        // finish does not stop onCreate from continuing.
        if (url.isBlank()) {
            finish()
            return
        }

        setupWebView()
        webView.loadUrl(url)
    }

    private fun setupWebView() {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            // Wide viewport plus overview mode lay pages out at their declared width and zoom out
            // to fit the screen.
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            // Pinch zoom stays available, while the on-screen zoom buttons are hidden.
            displayZoomControls = false
            allowFileAccess = false  // Disable file scheme access
        }

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        webView.webViewClient = WebViewClient()

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                progressBar.progress = newProgress
                // Progress runs from 0 to 100. The bar hides at 100 and shows again when the next
                // load reports lower progress.
                progressBar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }
        }
    }

    /** Browser back navigation */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first steps through the WebView's history. Only when there is none does the default
        // handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // Stop, detach and release the WebView before the activity goes away
        webView.stopLoading()
        webView.settings.javaScriptEnabled = false
        // Loading about:blank replaces the current page before the view is torn down.
        webView.loadUrl("about:blank")
        (webView.parent as? ViewGroup)?.removeView(webView)
        // destroy is called only after the WebView has been removed from its parent, as
        // WebView.destroy expects.
        webView.destroy()
        super.onDestroy()
    }
}
