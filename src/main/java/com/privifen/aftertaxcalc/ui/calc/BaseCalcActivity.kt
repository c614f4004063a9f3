/*
 * Base screen for secondary calculator pages. In onCreate it turns on edge-to-edge, inflates the
 * subclass layout, pads the toolbar and the scroll area for the system bars, and makes a toolbar
 * tap close the page. It then applies the optional title and subtitle and hands control to
 * onContentReady. Subclasses should look up views only from onContentReady onward, because the
 * layout exists only after setContentView. bindFormField lets a subclass create a FormFieldView
 * and append it to a LinearLayout in that layout.
 */
package com.privifen.aftertaxcalc.ui.calc

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tool.FieldSpec
import com.privifen.aftertaxcalc.tool.FieldType
import com.privifen.aftertaxcalc.tool.SelectOption
import com.privifen.aftertaxcalc.ui.widget.FormFieldView
import com.privifen.aftertaxcalc.util.SystemBars

/**
 * 二级页面基类。
 * 提供：装载子类布局 + 边到边 + 标题/副标题绑定钩子 + 通用表单字段绑定辅助（FormFieldView）。
 */
abstract class BaseCalcActivity : AppCompatActivity() {

    /** 内容区布局资源（父布局）。 */
    @LayoutRes
    protected abstract fun layoutRes(): Int

    /** 标题文字资源；返回 null 表示不改默认。 */
    @StringRes
    protected open fun titleRes(): Int? = null

    /** 副标题（summary）文字资源；返回 null 表示不改默认。 */
    @StringRes
    protected open fun subtitleRes(): Int? = null

    /** 内容区就绪后调用，子类在此绑定具体控件/渲染结果。 */
    protected abstract fun onContentReady(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBars.enableEdgeToEdge(this)
        // The layout must be set before the lookups below, which use ?.let so a layout without a
        // toolbar, scroll_content, tv_title or tv_summary is skipped instead of failing.
        setContentView(layoutRes())

        // The toolbar takes the top and side insets and the scroll content takes the bottom and
        // side insets, so neither sits under the status or navigation bar.
        findViewById<View>(R.id.toolbar)?.let {
            SystemBars.applySystemBarInsets(it, applyTop = true, applyHorizontal = true)
        }
        findViewById<View>(R.id.scroll_content)?.let {
            SystemBars.applySystemBarInsets(it, applyBottom = true, applyHorizontal = true)
        }

        findViewById<View>(R.id.toolbar)?.setOnClickListener { finish() }

        titleRes()?.let { findViewById<TextView>(R.id.tv_title)?.setText(it) }
        subtitleRes()?.let { findViewById<TextView>(R.id.tv_summary)?.setText(it) }

        // This runs last, so the subclass sees a layout whose insets, close handler and texts are
        // already applied.
        onContentReady(savedInstanceState)
    }

    /**
     * 将一个通用表单字段（[FormFieldView]）绑定到 [containerId] 指定的容器中。
     */
    protected fun bindFormField(
        @IdRes containerId: Int,
        key: String,
        @StringRes labelRes: Int,
        type: FieldType = FieldType.AMOUNT,
        hint: String = "",
        default: Double = 0.0,
        suffix: String = "元",
        options: List<SelectOption> = emptyList(),
        onChanged: (Double) -> Unit,
    ): FormFieldView {
        // containerId must name a LinearLayout in the current layout, because addView below is
        // called on the result without a null check.
        val container = findViewById<LinearLayout>(containerId)
        val view = FormFieldView(this)
        view.setOnValueChanged(onChanged)
        // The same default is used both as the spec default and as the field's initial value.
        view.bind(
            FieldSpec(key, labelRes, type, hint, default, options, suffix),
            default
        )
        container.addView(
            view,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
        return view
    }
}
