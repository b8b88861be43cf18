/*
 * Robolectric tests for WebViewActivity. Each test builds the activity from an intent carrying a
 * url extra and an optional title extra, runs it through setup, and then checks the action bar
 * title, the last URL loaded into its webView and the zoom settings.
 */
package com.torreren.payment

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    private fun start(title: String?): WebViewActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("url", "https://example.com/terms")
        // Leaving the extra out, rather than putting a null, tests the case where no title key
        // exists.
        if (title != null) intent.putExtra("title", title)
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsTitleAndLoadsUrlWithZoom() {
        val activity = start("Terms")
        assertEquals("Terms", activity.supportActionBar!!.title)
        assertEquals("https://example.com/terms", shadowOf(activity.webView).lastLoadedUrl)
        assertTrue(activity.webView.settings.builtInZoomControls)
    }

    @Test
    fun noTitleLeavesItEmptyAndStillLoads() {
        val activity = start(null)
        // Null and empty are both accepted, since no title extra was given.
        assertTrue(activity.supportActionBar!!.title.isNullOrEmpty())
        assertEquals("https://example.com/terms", shadowOf(activity.webView).lastLoadedUrl)
    }
}
