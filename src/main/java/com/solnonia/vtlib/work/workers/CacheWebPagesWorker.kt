/*
 * doWork reads the expired records and all known records, then picks the URLs to load. It loads
 * each one in its own short-lived WebView on the main thread and writes a fresh record only after
 * a successful load. A failed or timed-out page leaves its old record untouched and turns the
 * result into retry, while the other pages still load, one after another.
 */
package com.solnonia.vtlib.work.workers

import android.content.Context
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.WebPageCacheInfo
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Loads the help pages into the web view's cache while the network is there, so UserHelpFragment
 * (which reads from the cache when offline) can show them later. A page is loaded again once its
 * cached copy has expired ([CACHE_HOURS] after it was loaded); WebPageCacheInfo records when.
 */
class CacheWebPagesWorker internal constructor(
    appContext: Context,
    workerParameters: WorkerParameters,
    private val webPageCacheInfoDao: WebPageCacheInfoDao,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : CoroutineWorker(appContext, workerParameters) {

    override suspend fun doWork(): Result {
        val now = RDateTime.now()
        val expired = withContext(dispatcherProvider.io) { webPageCacheInfoDao.getExpiredPages(now) }
        val known = withContext(dispatcherProvider.io) { webPageCacheInfoDao.getAll(0L) }
        // A URL is loaded when it has no record yet or when its record is among the expired ones;
        // a known, unexpired page is skipped.
        val toLoad = helpPageUrls().filter { url -> known.none { it.url == url } || expired.any { it.url == url } }

        var result = Result.success()
        for (url in toLoad) {
            if (!loadIntoCache(url)) {
                // Retry applies to the whole run, yet the pages that succeeded are recorded now
                // and are skipped next time until they expire.
                result = Result.retry()
                continue
            }
            val loadedAt = RDateTime.now()
            // The record's id is reused when the URL was known, else it is 0, which chooses insert
            // over update below.
            val info = WebPageCacheInfo(
                known.firstOrNull { it.url == url }?.id ?: 0L,
                url,
                loadedAt,
                RDateTime(loadedAt.millis + TimeUnit.HOURS.toMillis(CACHE_HOURS))
            )
            withContext(dispatcherProvider.io) {
                if (info.id == 0L) webPageCacheInfoDao.insert(info) else webPageCacheInfoDao.update(info)
            }
        }
        return result
    }

    /**
     * The help page URL gets the device language appended: with a German default locale it ends in
     * "/de".
     */
    private fun helpPageUrls(): List<String> = listOf(
        applicationContext.getString(R.string.uh_url) + "/" + Locale.getDefault().language,
        applicationContext.getString(R.string.aobrd_on_board_url),
        applicationContext.getString(R.string.eld_data_transfer_url)
    )

    /**
     * True once the page finished loading without an error, within [LOAD_TIMEOUT_SECONDS].
     */
    private suspend fun loadIntoCache(url: String): Boolean = withContext(dispatcherProvider.main) {
        // A WebView must be created and used on the main thread, hence the main dispatcher for the
        // whole load.
        val webView = WebView(applicationContext)
        // LOAD_DEFAULT uses a valid cached copy or else goes to the network, so the page ends up
        // in the cache.
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        try {
            withTimeoutOrNull(TimeUnit.SECONDS.toMillis(LOAD_TIMEOUT_SECONDS)) {
                // onReceivedError only marks the load as failed; onPageFinished resumes once with
                // the result. The isActive check ignores a second onPageFinished and one that
                // arrives after the timeout.
                suspendCancellableCoroutine { cont ->
                    var failed = false
                    webView.webViewClient = object : WebViewClient() {
                        @Suppress("OVERRIDE_DEPRECATION")
                        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                            failed = true
                        }

                        override fun onPageFinished(view: WebView, finishedUrl: String) {
                            if (cont.isActive) cont.resume(!failed)
                        }
                    }
                    webView.loadUrl(url)
                }
            } ?: false
        } finally {
            // The WebView is destroyed in finally, on success, timeout or cancellation alike.
            webView.destroy()
        }
    }

    companion object {
        const val CACHE_HOURS = 24L
        const val LOAD_TIMEOUT_SECONDS = 60L
    }
}
