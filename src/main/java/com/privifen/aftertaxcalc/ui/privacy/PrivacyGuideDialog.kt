/*
 * Shows a privacy consent dialog that cannot be cancelled. Its agree button is enabled only while
 * the checkbox is ticked, and its two terms links open pages in the in-app web view. Each button
 * dismisses the dialog before running its own callback. After the dialog is shown, a posted task
 * caps the scroll area's height once the content has been measured.
 */
package com.privifen.aftertaxcalc.ui.privacy

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.ui.webview.WebViewActivity

/**
 * 隐私引导弹窗：勾选同意后才能继续，同意/不同意分别回调。
 */
object PrivacyGuideDialog {

    /**
     * 引导弹窗的最大高度占屏幕高度的比例。超过则弹窗内部滚动。
     */
    private const val MAX_HEIGHT_RATIO = 0.62f

    fun show(activity: Activity, onAgreed: () -> Unit, onDisagreed: () -> Unit) {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_privacy_guide, null)

        // 点击协议标题，用内置 WebView 打开对应的链接
        view.findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener {
            WebViewActivity.start(
                activity,
                "https://api.vendor.example/agreement/APP_ID/privacy",
                activity.getString(R.string.privacy_policy_title)
            )
        }
        view.findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener {
            WebViewActivity.start(
                activity,
                "https://api.vendor.example/agreement/APP_ID/user",
                activity.getString(R.string.user_agreement_title)
            )
        }
        // 必须勾选同意才能继续
        val cbAgree = view.findViewById<CheckBox>(R.id.cb_agree)
        val btnAgree = view.findViewById<TextView>(R.id.btn_agree)
        // The listener fires only on changes, so before the first toggle the agree button keeps
        // whatever enabled state the layout gives it.
        cbAgree.setOnCheckedChangeListener { _, checked -> btnAgree.isEnabled = checked }

        // With cancelable set to false, the back key and outside taps do not close the dialog, so
        // the user has to press one of the two buttons.
        val dialog = MaterialAlertDialogBuilder(activity, R.style.ThemeOverlay_TaxCalc_Dialog)
            .setView(view)
            .setCancelable(false)
            .create()

        // Dismissing first means the callback runs with the dialog already closing, so a callback
        // that finishes the activity does not leave the dialog attached to it.
        btnAgree.setOnClickListener { dialog.dismiss(); onAgreed() }
        view.findViewById<View>(R.id.btn_disagree).setOnClickListener { dialog.dismiss(); onDisagreed() }
        dialog.show()

        // 限制弹窗最大高度 + 内容滚动，避免长内容撑出屏幕
        val scroll = view.findViewById<ScrollView>(R.id.sv_content)
        // Posting defers the check until after the layout pass started by show(), when the child
        // has a measured height. Read earlier, that height would still be 0.
        scroll.post {
            val maxHeight = (activity.resources.displayMetrics.heightPixels * MAX_HEIGHT_RATIO).toInt()
            val child = scroll.getChildAt(0)
            // A missing child counts as 0 and never triggers the cap. Example: on a 2400 px tall
            // screen maxHeight is 1488, so content measured at 1800 px gets a 1488 px scroll area
            // while 1200 px content keeps its own height.
            if ((child?.measuredHeight ?: 0) > maxHeight) {
                scroll.layoutParams = scroll.layoutParams.apply { height = maxHeight }
            }
        }
    }
}
