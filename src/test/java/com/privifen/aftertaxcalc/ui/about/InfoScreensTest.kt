/*
 * Drives the policy, about and web view screens under Robolectric and checks what each one shows.
 * The policy screen must render five cards, with the deduction item first. On the about screen,
 * the contact row must fire a mailto view intent. Each agreement row there must start a
 * WebViewActivity, which the test then builds from the captured intent. A web screen opened with
 * no URL must finish without loading anything.
 */
package com.privifen.aftertaxcalc.ui.about

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.ui.ScreenProbe.nextStarted
import com.privifen.aftertaxcalc.ui.ScreenProbe.str
import com.privifen.aftertaxcalc.ui.policy.PolicyActivity
import com.privifen.aftertaxcalc.ui.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InfoScreensTest {

    private fun title(a: Activity) = a.findViewById<TextView>(R.id.tv_title).text.toString()
    /**
     * Null when the WebView was never asked to load a URL.
     */
    private fun loaded(a: Activity) = shadowOf(a.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
    private fun web(intent: Intent) = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()

    @Test
    fun policyAndAboutShowTheirContentAndAgreementsOpenInTheWebView() {
        val policy = Robolectric.buildActivity(PolicyActivity::class.java).setup().get()
        assertEquals(str(R.string.policy_title), title(policy))
        // Only LinearLayout children count as cards, so other views in the container are not
        // counted.
        val cards = policy.findViewById<ViewGroup>(R.id.content_container).children.filterIsInstance<LinearLayout>().toList()
        assertEquals(5, cards.size)
        assertEquals(str(R.string.policy_item_deduction), (cards[0].getChildAt(0) as TextView).text.toString())

        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals(str(R.string.about_title), title(about))
        val content = about.findViewById<ViewGroup>(R.id.content_container)
        assertEquals(str(R.string.profile_version, "1.0.0"), (content.getChildAt(0) as TextView).text.toString())
        content.getChildAt(1).performClick()
        // nextStarted takes the intent that the click started; the !! makes the test fail if the
        // click started none.
        val mail = nextStarted(about)!!
        assertEquals(Intent.ACTION_VIEW, mail.action)
        assertEquals("mailto:contact@mail.example", mail.dataString)

        // Child 3 holds the agreement links. Inside it, child 1 opens the privacy page and child 2
        // the user agreement, and each is checked by title and URL suffix.
        val agreements = content.getChildAt(3) as ViewGroup
        agreements.getChildAt(1).performClick()
        val privacy = web(nextStarted(about)!!)
        assertEquals(str(R.string.privacy_policy_title), title(privacy))
        assertTrue(loaded(privacy)!!.endsWith("/privacy"))
        agreements.getChildAt(2).performClick()
        val user = web(nextStarted(about)!!)
        assertEquals(str(R.string.user_agreement_title), title(user))
        assertTrue(loaded(user)!!.endsWith("/user"))
    }

    @Test
    fun webViewWithoutUrlClosesUnderTheDefaultTitle() {
        // The intent carries no URL. The screen finishes at once but still shows the default
        // title.
        val a = web(Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java))
        assertTrue(a.isFinishing)
        assertEquals(str(R.string.webview_default_title), title(a))
        assertNull(loaded(a))
    }
}
