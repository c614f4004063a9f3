/*
 * Robolectric test of the first launch. Splash shows a consent dialog, and agreeing starts
 * onboarding for a result. Skipping hands the result back to splash. Once the looper is advanced,
 * splash must have started MainActivity, whose one visible fragment must be the ledger showing a
 * fixed net amount.
 */
package com.privifen.aftertaxcalc

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.privifen.aftertaxcalc.ui.ScreenProbe.idle
import com.privifen.aftertaxcalc.ui.ScreenProbe.visibleTexts
import com.privifen.aftertaxcalc.ui.main.LedgerFragment
import com.privifen.aftertaxcalc.ui.main.MainActivity
import com.privifen.aftertaxcalc.ui.onboarding.OnboardingActivity
import com.privifen.aftertaxcalc.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Starts the app as on a phone and prints what the ledger tab shows: `mvn -B test -Dtest=AppStartTest`. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startsThroughSplashAndOnboardingToTheLedger() {
        assertTrue(RuntimeEnvironment.getApplication() is AfterTaxCalcApp)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The consent dialog is the latest dialog shown during splash setup.
        val consent = ShadowDialog.getLatestDialog()
        consent.findViewById<View>(R.id.cb_agree).performClick()
        consent.findViewById<View>(R.id.btn_agree).performClick()

        // Splash must have launched onboarding for a result; that intent builds the onboarding
        // activity.
        val toOnboarding = shadowOf(splash).nextStartedActivityForResult.intent
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, toOnboarding).setup().get()
        onboarding.findViewById<View>(R.id.tv_onboard_skip).performClick()
        // Separately built activities don't exchange results, so onboarding's result code is
        // handed back to splash by hand.
        shadowOf(splash).receiveResult(toOnboarding, shadowOf(onboarding).resultCode, null)
        // Moves the main looper clock three seconds ahead, so work splash posted with a delay runs
        // before the next started activity is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        val toMain = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, toMain.component?.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup().get()
        idle()
        // single throws unless exactly one fragment is visible.
        val ledger = main.supportFragmentManager.fragments.single { it.isVisible }
        assertTrue(ledger is LedgerFragment)
        // Prints the tab's visible texts to the test output for inspection.
        visibleTexts(ledger.requireView()).forEach(::println)
        // The expected text ties this test to the ledger's first-launch inputs and to money
        // formatting; changing either one breaks it.
        assertEquals("¥11,172.50", ledger.requireView().findViewById<TextView>(R.id.tv_net).text.toString())
    }
}
