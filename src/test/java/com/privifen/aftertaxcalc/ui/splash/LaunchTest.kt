/*
 * Checks the launch flow. On first run SplashActivity shows a consent dialog, then starts
 * OnboardingActivity for a result once consent is given. After onboarding it counts down three
 * seconds to MainActivity, and the skip text can cut the countdown short. Consent and onboarding
 * completion are stored in PrivacyPrefs and OnboardingPrefs, so a second launch goes straight to
 * the countdown. Declining finishes the splash, and onboarding stores completion however it is
 * left.
 */
package com.privifen.aftertaxcalc.ui.splash

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.ui.ScreenProbe.idle
import com.privifen.aftertaxcalc.ui.ScreenProbe.str
import com.privifen.aftertaxcalc.ui.main.MainActivity
import com.privifen.aftertaxcalc.ui.onboarding.OnboardingActivity
import com.privifen.aftertaxcalc.util.OnboardingPrefs
import com.privifen.aftertaxcalc.util.PrivacyPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun firstLaunchAsksConsentAndOnboardingOnceThenCountsDownToMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        val agree = dialog.findViewById<View>(R.id.btn_agree)
        assertTrue(dialog.isShowing)
        // Agree stays disabled until the consent checkbox is ticked.
        assertFalse(agree.isEnabled)
        dialog.findViewById<View>(R.id.cb_agree).performClick()
        assertTrue(agree.isEnabled)
        agree.performClick()
        assertFalse(dialog.isShowing)
        assertTrue(PrivacyPrefs.isAgreed())

        // Onboarding is started for a result, so the splash waits for it instead of moving on.
        val request = shadowOf(splash).nextStartedActivityForResult
        assertEquals(OnboardingActivity::class.java.name, request.intent.component?.className)
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, request.intent).setup().get()
        val next = onboarding.findViewById<TextView>(R.id.tv_onboard_next)
        // After two next clicks the button reads start, and one more click finishes onboarding
        // with RESULT_OK.
        next.performClick(); next.performClick()
        assertEquals(str(R.string.onboard_action_start), next.text)
        next.performClick()
        assertTrue(onboarding.isFinishing && OnboardingPrefs.isCompleted())
        assertEquals(Activity.RESULT_OK, shadowOf(onboarding).resultCode)

        // The onboarding result is handed back to the splash by hand, because Robolectric does not
        // route it between separately built activities.
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, null)
        idle()
        val skip = splash.findViewById<TextView>(R.id.tv_skip)
        assertEquals(View.VISIBLE, skip.visibility)
        // The countdown starts at 3 seconds and shows that number in the skip text.
        assertEquals(str(R.string.splash_skip_with_seconds, 3), skip.text)
        // Advancing the main looper by three seconds lets the countdown run out and start
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)

        // Second launch: no dialog, no onboarding; the skip text goes to MainActivity once.
        shadowOf(splash).clearNextStartedActivities()
        val dialogs = ShadowDialog.getShownDialogs().size
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        // With no dialog and no onboarding, the splash starts nothing right away; only the
        // countdown or the skip text does.
        assertNull(shadowOf(again).nextStartedActivity)
        again.findViewById<View>(R.id.tv_skip).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // After skipping, the countdown must not start MainActivity a second time.
        assertNull(shadowOf(again).nextStartedActivity)
    }

    @Test
    fun disagreeFinishesTheSplash() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_disagree).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(PrivacyPrefs.isAgreed())
        assertNull(shadowOf(splash).nextStartedActivityForResult)
    }

    @Test
    fun onboardingSkipAndBackEachFinishAndStoreCompletion() {
        // Onboarding completion lives in this preferences file, so clearing it before each pass
        // makes isCompleted false again.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mmkv.default", 0)
        listOf<(OnboardingActivity) -> Unit>(
            { it.findViewById<View>(R.id.tv_onboard_skip).performClick() },
            { it.onBackPressedDispatcher.onBackPressed() },
        ).forEach { action ->
            prefs.edit().clear().commit()
            val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
            assertFalse(OnboardingPrefs.isCompleted())
            action(onboarding)
            assertTrue(onboarding.isFinishing && OnboardingPrefs.isCompleted())
            assertEquals(Activity.RESULT_OK, shadowOf(onboarding).resultCode)
        }
    }
}
