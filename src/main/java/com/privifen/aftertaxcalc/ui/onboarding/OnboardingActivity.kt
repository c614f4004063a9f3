/*
 * Shows a swipeable introduction, three pages as listed in pages, and keeps a row of indicator
 * dots and the forward button's label in step with the selected page. onCreate must look up the
 * views before it attaches the adapter and the page callback. The dots are built once from the
 * page count and afterwards only have their selected state changed. Skip, the forward button on
 * the last page and the back press all end in finishOnboarding, which records completion, sets
 * RESULT_OK and closes the screen.
 */
package com.privifen.aftertaxcalc.ui.onboarding

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.util.OnboardingPrefs
import com.privifen.aftertaxcalc.util.SystemBars

/**
 * 首次启动轻量引导
 */
class OnboardingActivity : AppCompatActivity() {

    private lateinit var pager: ViewPager2
    private lateinit var dotContainer: LinearLayout
    private lateinit var tvSkip: TextView
    private lateinit var tvNext: TextView

    /**
     * List order is display order; the size sets how many dots are built, and lastIndex decides
     * when the forward button ends the flow instead of advancing.
     */
    private val pages = listOf(
        OnboardingPagerAdapter.OnboardingPage(
            imageRes = R.drawable.img_onboard_p1,
            titleRes = R.string.onboard_page1_title,
            subtitleRes = R.string.onboard_page1_subtitle,
        ),
        OnboardingPagerAdapter.OnboardingPage(
            imageRes = R.drawable.img_onboard_p2,
            titleRes = R.string.onboard_page2_title,
            subtitleRes = R.string.onboard_page2_subtitle,
        ),
        OnboardingPagerAdapter.OnboardingPage(
            imageRes = R.drawable.img_onboard_p3,
            titleRes = R.string.onboard_page3_title,
            subtitleRes = R.string.onboard_page3_subtitle,
        ),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBars.enableEdgeToEdge(this)
        setContentView(R.layout.activity_onboarding)

        pager = findViewById(R.id.pager_onboarding)
        dotContainer = findViewById(R.id.dot_container)
        tvSkip = findViewById(R.id.tv_onboard_skip)
        tvNext = findViewById(R.id.tv_onboard_next)
        SystemBars.applySystemBarInsets(findViewById<View>(R.id.onboarding_root), true, true, true)

        pager.adapter = OnboardingPagerAdapter(pages)
        buildDots(pages.size)
        // Runs on every selection, whether it came from a swipe or from the forward button, so
        // both paths refresh the dots and the label the same way.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateDots(position)
                updateNextLabel(position)
            }
        })

        tvSkip.setOnClickListener { finishOnboarding() }
        tvNext.setOnClickListener {
            // With three pages, a tap on page 0 or 1 moves one page forward; on page 2 (lastIndex)
            // it finishes instead.
            if (pager.currentItem < pages.lastIndex) {
                pager.setCurrentItem(pager.currentItem + 1)
            } else {
                finishOnboarding()
            }
        }

        // Sets the state for page 0 directly, so the label and Skip visibility are correct before
        // any swipe.
        updateDots(0)
        updateNextLabel(0)
        // Back ends the flow the way Skip does, and also marks it completed, rather than moving to
        // the previous page.
        onBackPressedDispatcher.addCallback(this) { finishOnboarding() }
    }

    private fun buildDots(count: Int) {
        // Clearing first means a repeated call replaces the dots instead of adding to them.
        dotContainer.removeAllViews()
        val size = resources.getDimensionPixelSize(R.dimen.onboard_dot_size)
        val gap = resources.getDimensionPixelSize(R.dimen.onboard_dot_gap)
        repeat(count) { index ->
            val dot = View(this)
            val lp = LinearLayout.LayoutParams(size, size)
            // Only dots after the first get a start margin, so the gaps fall between dots: three
            // dots span 3 × size + 2 × gap.
            if (index > 0) lp.marginStart = gap
            dot.layoutParams = lp
            // Each dot gets its own drawable instance; which dot looks current is carried by
            // isSelected, set here and in updateDots.
            dot.background = ContextCompat.getDrawable(dot.context, R.drawable.bg_onboard_dot)
            dot.isSelected = index == 0
            dotContainer.addView(dot)
        }
    }

    private fun updateDots(selected: Int) {
        for (i in 0 until dotContainer.childCount) {
            // Leaves exactly one dot selected; an index outside the children clears them all.
            dotContainer.getChildAt(i).isSelected = i == selected
        }
    }

    private fun updateNextLabel(position: Int) {
        // With three pages this is true only at position 2, which swaps in the start label and
        // removes Skip from the layout.
        val isLast = position == pages.lastIndex
        tvNext.setText(if (isLast) R.string.onboard_action_start else R.string.onboard_action_next)
        tvSkip.visibility = if (isLast) View.GONE else View.VISIBLE
    }

    /**
     * Every exit route comes here, so completion is saved even when the user skips or presses
     * back.
     */
    private fun finishOnboarding() {
        OnboardingPrefs.markCompleted()
        setResult(RESULT_OK)
        finish()
    }
}
