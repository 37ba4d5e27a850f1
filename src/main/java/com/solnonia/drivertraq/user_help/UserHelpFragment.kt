/*
 * Shows a help page, taken from a URL argument, in a WebView with swipe-to-refresh and a retry
 * panel for failed loads. The WebView is built once in code and kept in userHelpWV while the view
 * is recreated. It is attached to the SwipeRefreshLayout in onResume and detached in onPause. The
 * inner WebViewClient drives the UI: a page start hides the WebView and shows the spinner, and a
 * finish shows it again unless webFailed was set. Any load or SSL error shows the retry panel
 * instead. Retry and refresh both go through loadWebViewContent.
 */
package com.solnonia.drivertraq.user_help

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.getTAG

class UserHelpFragment : VtFragment(),
    View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener {
    private lateinit var retryWebViewLL: LinearLayout
    private lateinit var webViewPlaceholder: SwipeRefreshLayout
    private var userHelpWV: WebView? = null
    private var colorPrimary: Int = 0
    private var webFailed: Boolean = false
    private lateinit var pageUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeping the instance across configuration changes also keeps userHelpWV and webFailed,
        // so onCreateView can reuse the WebView and restore the retry state.
        retainInstance = true

        // When no URL argument was given, pageUrl is an empty string rather than null.
        pageUrl = arguments?.getString(ARG_HELP_PAGE_URL).orEmpty()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.fragment_help_and_support, container, false)

        retryWebViewLL = view.findViewById(R.id.llRetryWebView)

        val typedValue = TypedValue()
        requireActivity().theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
        colorPrimary = typedValue.data

        webViewPlaceholder = view.findViewById(R.id.webViewPlaceholder)
        webViewPlaceholder.setProgressBackgroundColorSchemeColor(colorPrimary)
        webViewPlaceholder.setColorSchemeResources(android.R.color.white)
        webViewPlaceholder.setOnRefreshListener(this)
        view.findViewById<Button>(R.id.btnRetry).setOnClickListener(this)

        // loadWebViewContent runs only when a new WebView is built here. A retained WebView keeps
        // its page and is not reloaded when the view is recreated.
        initializeWebView(::loadWebViewContent)

        // webFailed outlives view recreation, so an earlier error brings the retry panel back
        // instead of the page area.
        setRetryViewVisibility(if (webFailed) View.VISIBLE else View.GONE)

        return view
    }

    private fun initializeWebView(
        onSuccess: () -> Unit = {},
        onException: (Exception) -> Unit = { e: Exception -> handleWebViewException(e) }
    ) {

        // The null check means only one WebView is ever built. onResume calls this with a no-op
        // onSuccess, so a WebView exists before addView.
        if (userHelpWV == null) {
            try {
                val webViewLayoutParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                userHelpWV = WebView(appContext).apply {
                    layoutParams = webViewLayoutParams
                    webViewClient = userHelpWebViewClient()
                    settings.setAppCacheEnabled(true)
                    settings.javaScriptEnabled = true
                }

                onSuccess()
            } catch (e: Exception) {
                onException(e)
            }

        }
    }

    private fun handleWebViewException(e: Exception) {
        if (e.message != null) Toast.makeText(appContext, e.message, Toast.LENGTH_SHORT).show()
        Log.e(getTAG(), "Error Loading WebView", e)
    }

    // Serve from cache only, unless the network is available.
    private fun setupCachingMode() {
        userHelpWV?.settings?.let {
            it.cacheMode = WebSettings.LOAD_CACHE_ONLY

            if (appComponent.networkUtils.isNetworkAvailable()) {
                userHelpWV?.settings?.let { settings -> settings.cacheMode = WebSettings.LOAD_DEFAULT }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        initializeWebView()

        // The WebView is added on each resume and removed on each pause. A View can have only one
        // parent, so it must be detached before a recreated layout adds it again.
        userHelpWV?.let { webViewPlaceholder.addView(it) }
    }

    override fun onPause() {
        super.onPause()

        userHelpWV?.let { webViewPlaceholder.removeView(it) }
    }

    private fun setRetryViewVisibility(visibility: Int) {
        // The retry panel and the refresh area are always shown opposite each other. Showing the
        // retry panel also stops a running spinner.
        val webPlaceholderVisibility = if (visibility == View.GONE) View.VISIBLE else View.GONE

        retryWebViewLL.visibility = visibility
        webViewPlaceholder.visibility = webPlaceholderVisibility

        if (webPlaceholderVisibility == View.GONE && webViewPlaceholder.isRefreshing)
            webViewPlaceholder.isRefreshing = false
    }

    private fun setWebViewVisibility(visibility: Int) {
        // Hiding the WebView turns the spinner on, and showing it turns the spinner off.
        val setRefreshing: Boolean = visibility == View.GONE

        userHelpWV?.visibility = visibility
        webViewPlaceholder.isRefreshing = setRefreshing
    }

    private inner class userHelpWebViewClient : WebViewClient() {
        override fun onPageStarted(webView: WebView, url: String, bitmap: Bitmap?) {
            super.onPageStarted(webView, url, bitmap)
            setWebViewVisibility(View.GONE)
            // webFailed is cleared at each page start. An error reported later in the same load
            // sets it again, which keeps onPageFinished from showing the WebView.
            webFailed = false
        }

        override fun onPageFinished(webView: WebView, url: String) {
            super.onPageFinished(webView, url)
            if (!webFailed) setWebViewVisibility(View.VISIBLE)
        }

        override fun onReceivedError(webView: WebView, errorCode: Int, description: String, failingUrl: String) {
            webFailed = true
            setRetryViewVisibility(View.VISIBLE)
        }

        /**
         * An SSL error is treated like a load error: the load is marked as failed and the retry
         * panel is shown.
         */
        override fun onReceivedSslError(webView: WebView, handler: SslErrorHandler, error: SslError) {
            webFailed = true
            setRetryViewVisibility(View.VISIBLE)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnRetry -> {
                setRetryViewVisibility(View.GONE)
                loadWebViewContent()
            }
        }
    }

    private fun loadWebViewContent() {
        setupCachingMode()

        userHelpWV?.loadUrl(pageUrl)
    }

    override fun onRefresh() {
        loadWebViewContent()
    }

    companion object {
        val ARG_HELP_PAGE_URL = "ARG_HELP_PAGE_URL"

        fun newInstance(url: String): UserHelpFragment =
            UserHelpFragment().apply { arguments = Bundle().apply { putString(ARG_HELP_PAGE_URL, url) } }
    }
}
