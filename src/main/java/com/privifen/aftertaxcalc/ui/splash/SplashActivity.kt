/*
 * Gates app launch behind privacy consent, then onboarding, then a countdown before opening
 * MainActivity. onCreate either uses stored consent or shows the privacy dialog, and both paths
 * set hasAgreed and call proceedAfterPrivacyAgreed. That call either starts the countdown or
 * launches onboarding for a result, and the result callback starts the countdown only when
 * onboarding reports completion. The timer's finish and the skip click both funnel into
 * tryNavigateToMain, whose flags let navigation happen at most once.
 */
package com.privifen.aftertaxcalc.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.ui.main.MainActivity
import com.privifen.aftertaxcalc.ui.onboarding.OnboardingActivity
import com.privifen.aftertaxcalc.ui.privacy.PrivacyGuideDialog
import com.privifen.aftertaxcalc.util.OnboardingPrefs
import com.privifen.aftertaxcalc.util.PrivacyPrefs
import com.privifen.aftertaxcalc.util.SystemBars

/**
 * Launch screen activity.
 * Asks for privacy agreement, runs onboarding if needed, presents a 3-second
 * countdown skip screen and then routes to [com.privifen.aftertaxcalc.ui.main.MainActivity].
 */
class SplashActivity : AppCompatActivity() {

    /**
     * Both the skip click and the timer's onFinish can reach tryNavigateToMain, so this flag stops
     * MainActivity from being started twice.
     */
    private var hasNavigated = false
    /**
     * Keeps the countdown from being restarted if startSplashCountdown is reached again.
     */
    private var countdownStarted = false
    private var hasAgreed = false

    private lateinit var tvSkip: TextView

    private val onboardingLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // If onboarding returns without being completed, nothing starts, and the skip label stays
        // hidden.
        if (OnboardingPrefs.isCompleted()) {
            startSplashCountdown()
        }
    }

    // Skip button countdown timer (3-second countdown)
    private val countDownTimer = object : CountDownTimer(3000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors the remaining time, so adding 1 rounds the count up. For
            // example, 2999 ms shows 2 + 1 = 3 and 999 ms shows 0 + 1 = 1.
            val secondsRemaining = (millisUntilFinished / 1000L + 1)
            tvSkip.text = getString(R.string.splash_skip_with_seconds, secondsRemaining.toInt())
            tvSkip.visibility = View.VISIBLE
        }

        override fun onFinish() {
            tvSkip.text = getString(R.string.splash_skip)
            tvSkip.visibility = View.VISIBLE
            tryNavigateToMain()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBars.enableEdgeToEdge(this)
        setContentView(R.layout.activity_splash)

        tvSkip = findViewById(R.id.tv_skip)
        // The layout is drawn edge to edge, so the top inset keeps the skip label clear of the
        // status bar.
        SystemBars.applySystemBarInsets(tvSkip, applyTop = true)

        // Hides the label and wires its click before the consent flow runs, so only a started
        // countdown can make it visible.
        setupSkipButton()

        if (PrivacyPrefs.isAgreed()) {
            hasAgreed = true
            proceedAfterPrivacyAgreed()
        } else {
            showPrivacyDialog()
        }
    }

    private fun showPrivacyDialog() {
        // On agreement, consent is persisted before continuing. Disagreeing calls finishAffinity,
        // which closes this activity and those beneath it in the task.
        PrivacyGuideDialog.show(
            activity = this,
            onAgreed = {
                PrivacyPrefs.markAgreed()
                hasAgreed = true
                proceedAfterPrivacyAgreed()
            },
            onDisagreed = {
                finishAffinity()
            }
        )
    }

    private fun proceedAfterPrivacyAgreed() {
        if (OnboardingPrefs.isCompleted()) {
            startSplashCountdown()
        } else {
            val intent = Intent(this, OnboardingActivity::class.java)
            // Whether the flow continues is decided in onboardingLauncher's result callback.
            onboardingLauncher.launch(intent)
        }
    }

    private fun startSplashCountdown() {
        if (countdownStarted) return
        countdownStarted = true
        countDownTimer.start()
    }

    private fun setupSkipButton() {
        tvSkip.visibility = View.GONE // Hidden initially and shown by the countdown
        tvSkip.setOnClickListener {
            // Cancelling stops any further ticks, so onFinish cannot later fire a second
            // navigation attempt.
            countDownTimer.cancel()
            tryNavigateToMain()
        }
    }

    /** Navigate to MainActivity once, after privacy agreement */
    private fun tryNavigateToMain() {
        if (hasNavigated) return
        if (!hasAgreed) return
        hasNavigated = true
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the splash from the back stack, so pressing back in MainActivity does
        // not return here.
        finish()
    }

    override fun onDestroy() {
        // Cancels the timer so no tick or finish callback touches views after the activity is
        // destroyed.
        countDownTimer.cancel()
        super.onDestroy()
    }
}
