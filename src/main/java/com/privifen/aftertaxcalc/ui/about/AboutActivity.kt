/*
 * Builds the about screen by appending code-created views to the layout's content container: a
 * summary, a version caption, a contact card that opens a mail app, and a card whose rows open
 * agreement pages in the in-app WebView screen. The layout and toolbar title come from the
 * layoutRes and titleRes overrides. The on-screen order is the order of the addView calls in
 * onContentReady. card, gap and halfGap read the same dimension resources, so every block shares
 * padding and spacing.
 */
package com.privifen.aftertaxcalc.ui.about

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.ui.calc.BaseCalcActivity
import com.privifen.aftertaxcalc.ui.webview.WebViewActivity
import com.privifen.aftertaxcalc.ui.widget.enableCardRipple

/**
 * 关于/帮助页面。
 * 功能：
 * - 应用版本号展示
 * - 开发者联系方式（邮箱），点击跳转邮件客户端
 * - 隐私政策与用户协议链接（内嵌 WebView 展示）
 */
class AboutActivity : BaseCalcActivity() {

    override fun layoutRes() = R.layout.activity_info_page
    override fun titleRes(): Int? = R.string.about_title

    /**
     * Both lookups assume the layout from layoutRes is already set, because tv_summary and
     * content_container must resolve. Each block below is appended in turn, so moving a call moves
     * that block on screen.
     */
    override fun onContentReady(savedInstanceState: Bundle?) {
        // 简介
        val tvSummary = findViewById<TextView>(R.id.tv_summary)
        tvSummary.text = getString(R.string.about_content)
        tvSummary.setTextAppearance(R.style.TextAppearance_TaxCalc_Secondary)

        val container = findViewById<LinearLayout>(R.id.content_container)

        // 版本号
        container.addView(TextView(this).apply {
            // The version is a literal passed into the profile_version format string rather than
            // read from package info, so it must be edited here when the app version changes.
            text = getString(R.string.profile_version, "1.0.0")
            setTextAppearance(R.style.TextAppearance_TaxCalc_Caption)
        })

        // ICP 备案号（如有）
        if ("".isNotBlank()) {
            container.addView(gap())
            container.addView(TextView(this).apply {
                text = getString(R.string.about_icp_record, "")
                setTextAppearance(R.style.TextAppearance_TaxCalc_Caption)
            })
        }

        // 联系开发者卡片（邮箱）
        container.addView(contactCard())

        // Only this spacer separates the two cards.
        container.addView(gap())

        // 隐私政策与用户协议
        container.addView(agreementCard())
    }

    /** 联系开发者卡片：展示邮箱地址，点击可跳转邮件客户端 */
    private fun contactCard(): LinearLayout = card().apply {
        addView(TextView(this@AboutActivity).apply {
            text = getString(R.string.about_contact_title)
            setTextAppearance(R.style.TextAppearance_TaxCalc_Title)
        })
        addView(TextView(this@AboutActivity).apply {
            text = getString(R.string.about_contact_email_label, "contact@mail.example")
            setTextAppearance(R.style.TextAppearance_TaxCalc_Secondary)
            // The half-gap top margin sets the email label apart from the card title above it.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).also { it.topMargin = halfGap() }
        })
        // The ripple and the listener sit on the card itself, so a tap anywhere on the card starts
        // the mail app.
        enableCardRipple(this)
        setOnClickListener { openEmailApp() }
    }

    /** 隐私政策与用户协议卡片：两个可点击条目，点击后用内嵌 WebView 打开 H5 页面 */
    private fun agreementCard(): LinearLayout = card().apply {
        addView(TextView(this@AboutActivity).apply {
            text = getString(R.string.about_agreement_title)
            setTextAppearance(R.style.TextAppearance_TaxCalc_Title)
        })
        // Each row captures its own URL and title resource, so the two rows open different pages.
        addView(agreementRow(R.string.privacy_policy_title, "https://api.agreements.example/agreement/YOUR_APP_ID/privacy"))
        addView(agreementRow(R.string.user_agreement_title, "https://api.agreements.example/agreement/YOUR_APP_ID/user"))
    }

    /** 单个协议条目视图，整行可点击，点击后在应用内 WebView 中打开 URL */
    private fun agreementRow(titleRes: Int, url: String): View = TextView(this).apply {
        text = getString(titleRes)
        setTextAppearance(R.style.TextAppearance_TaxCalc_Body)
        gravity = Gravity.CENTER_VERTICAL
        minHeight = resources.getDimensionPixelSize(R.dimen.btn_height_secondary)
        setBackgroundResource(R.drawable.bg_btn_text)
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).also { it.topMargin = halfGap() }
        // The row's title is looked up again at click time and passed as the WebView screen's
        // title.
        setOnClickListener { WebViewActivity.start(this@AboutActivity, url, getString(titleRes)) }
    }

    /**
     * The card is full width and wraps its height. Its padding applies on all four sides.
     */
    private fun card(): LinearLayout = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.drawable.bg_card)
        val p = resources.getDimensionPixelSize(R.dimen.card_padding)
        setPadding(p, p, p, p)
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    private fun gap(): View = View(this).apply {
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            resources.getDimensionPixelSize(R.dimen.element_gap)
        )
    }

    /**
     * Integer division truncates: an element_gap of 16px gives 8, and 15px gives 7.
     */
    private fun halfGap(): Int = resources.getDimensionPixelSize(R.dimen.element_gap) / 2

    /** 尝试打开系统邮件客户端（mailto）以便联系开发者 */
    private fun openEmailApp() {
        val uri = Uri.parse("mailto:contact@mail.example")
        // Any exception from startActivity is swallowed, such as when no installed app handles
        // mailto. In that case the tap simply does nothing.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (_: Exception) {
            // 忽略异常
        }
    }
}
