/*
 * Opens the help activity with an intent carrying a page address, made of the help base URL
 * resource plus "/en", after a login. It then finds the single WebView inside the swipe-refresh
 * placeholder and checks, through its Robolectric shadow, that this exact address was the last one
 * loaded.
 */
package com.solnonia.drivertraq.user_help

import android.content.Intent
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.vtlib.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The help screen shows the help page it is given. */
@RunWith(RobolectricTestRunner::class)
class UserHelpTest : HosDriverSession() {
    @Test
    fun helpScreenLoadsThePageItIsGiven() {
        login()
        val url = RuntimeEnvironment.getApplication().getString(R.string.uh_url) + "/en"
        val intent = Intent(RuntimeEnvironment.getApplication(), UserHelpActivity::class.java)
            .putExtra(UserHelpFragment.ARG_HELP_PAGE_URL, url)
        val activity = Robolectric.buildActivity(UserHelpActivity::class.java, intent).setup().get()

        val placeholder = activity.findViewById<SwipeRefreshLayout>(R.id.webViewPlaceholder)
        // single() fails the test if the placeholder holds no WebView or more than one.
        val webView = (0 until placeholder.childCount).map { placeholder.getChildAt(it) }.filterIsInstance<WebView>().single()
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
    }
}
