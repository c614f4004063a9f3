/*
 * Turns a monthly salary, a city and a count of months paid into take-home pay, tax, effective
 * rate and an insurance share, and also runs a raise-and-move comparison. Each input is a
 * FormFieldView kept in a key map, and every edit calls refresh. refresh reads the fields, gets
 * insurance from CalcPrefs for the chosen city profile, adds the stored deduction total and passes
 * all of it to TakeHomeBreakdownCalculator. It then fills the summary, the ratio bar and its
 * legend, and the detail rows, redraws the trail and raise panels if they are shown, and appends a
 * history record. Views must be looked up before the forms are built and refresh first runs,
 * because refresh writes into every lateinit view.
 */
package com.privifen.aftertaxcalc.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment

import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.store.CalcPrefs
import com.privifen.aftertaxcalc.store.HistoryRecord
import com.privifen.aftertaxcalc.store.HistoryStore
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tax.MonthlyTaxTrail
import com.privifen.aftertaxcalc.tax.RaiseSimulator
import com.privifen.aftertaxcalc.tax.SocialInsuranceCalculator
import com.privifen.aftertaxcalc.tax.TakeHomeBreakdownCalculator
import com.privifen.aftertaxcalc.tool.FieldSpec
import com.privifen.aftertaxcalc.tool.FieldType
import com.privifen.aftertaxcalc.tool.ResultRow
import com.privifen.aftertaxcalc.tool.RowStyle
import com.privifen.aftertaxcalc.tool.SelectOption
import com.privifen.aftertaxcalc.ui.bonus.AnnualBonusActivity
import com.privifen.aftertaxcalc.ui.calc.ResultRenderer
import com.privifen.aftertaxcalc.ui.deduction.DeductionActivity
import com.privifen.aftertaxcalc.ui.report.TakeHomeBreakdownActivity
import com.privifen.aftertaxcalc.ui.settlement.SettlementActivity
import com.privifen.aftertaxcalc.ui.widget.FormFieldView
import com.privifen.aftertaxcalc.ui.widget.TabShell

/**
 * 账单 Tab：输入月薪，输出实发、个税、税率、社保与工具入口。
 */
class LedgerFragment : Fragment() {

    /**
     * Every lateinit view here is assigned in onViewCreated before the first refresh, so reading
     * one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var netView: TextView
    private lateinit var taxView: TextView
    private lateinit var rateView: TextView
    private lateinit var ratioBar: LinearLayout
    private lateinit var ratioLegendBox: LinearLayout
    private lateinit var ratioLegend: TextView
    private lateinit var helpText: TextView
    private lateinit var detailContainer: LinearLayout
    private lateinit var detailToggle: TextView

    /**
     * The visibility of raiseResultContainer also acts as the flag telling refresh whether to
     * recompute the raise comparison.
     */
    private lateinit var raiseFormContainer: LinearLayout
    private lateinit var raiseResultContainer: LinearLayout
    private lateinit var trailContainer: LinearLayout
    private lateinit var trailToggle: TextView

    /**
     * Toggle states; trailVisible also decides whether refresh spends time rebuilding the
     * month-by-month trail.
     */
    private var detailVisible = false
    private var trailVisible = false

    /**
     * Insertion order follows the addField calls, and value() looks inputs up here by key.
     */
    private val fields = linkedMapOf<String, FormFieldView>()

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_ledger, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        TabShell.bindDecor(view, R.drawable.bg_tab_bracket)
        TabShell.bindPromo(
            view,
            R.drawable.img_tab_promo_bracket,
            R.string.tab_promo_ledger_title,
            R.string.tab_promo_ledger_subtitle,
        )

        netView = view.findViewById(R.id.tv_net)
        taxView = view.findViewById(R.id.tv_tax)
        rateView = view.findViewById(R.id.tv_rate)
        ratioBar = view.findViewById(R.id.ratio_bar)
        ratioLegendBox = view.findViewById(R.id.ratio_legend)
        ratioLegend = view.findViewById(R.id.tv_ratio_legend)
        helpText = view.findViewById(R.id.tv_help_text)
        detailContainer = view.findViewById(R.id.detail_container)
        detailToggle = view.findViewById(R.id.tv_detail_toggle)

        raiseFormContainer = view.findViewById(R.id.raise_form_container)
        raiseResultContainer = view.findViewById(R.id.raise_result_container)
        trailContainer = view.findViewById(R.id.trail_container)
        trailToggle = view.findViewById(R.id.tv_trail_toggle)

        // refresh comes last so the first render uses the defaults the forms were just built with.
        buildForm(view)
        buildRaiseForm(view)
        bindActions(view)
        refresh()
    }

    /**
     * Re-reading on resume picks up deductions or insurance changed on other screens; on first
     * display this runs right after the refresh in onViewCreated, so refresh runs twice.
     */
    override fun onResume() {
        super.onResume()
        refresh()
    }

    /**
     * Salary and months start from CalcPrefs, and the city starts at the stored city's position in
     * PROFILES.
     */
    private fun buildForm(root: View) {
        val parent = root.findViewById<LinearLayout>(R.id.form_container)
        addField(parent, KEY_SALARY, R.string.ledger_field_salary, FieldType.AMOUNT, CalcPrefs.monthlySalary)
        // A SELECT field's value is the option index held as a Double; options are numbered by
        // PROFILES position, so value(KEY_CITY).toInt() maps straight back to a profile.
        addField(
            parent, KEY_CITY, R.string.ledger_field_city, FieldType.SELECT,
            cityIndex(CalcPrefs.cityName).toDouble(), unit = "",
            options = SocialInsuranceCalculator.PROFILES.mapIndexed { i, p -> SelectOption(i, p.cityName) },
        )
        addField(parent, KEY_MONTHS, R.string.ledger_field_months, FieldType.INT, CalcPrefs.monthsPaid.toDouble(), unit = "个月")
    }

    /**
     * Raise percent and moving cost are not read from prefs, so they return to 20% and 0 each time
     * the view is created; the target city starts at the current stored city.
     */
    private fun buildRaiseForm(root: View) {
        val parent = root.findViewById<LinearLayout>(R.id.raise_form_container)
        addField(parent, KEY_RAISE, R.string.ledger_field_raise, FieldType.PERCENT, 20.0, unit = "%")
        addField(
            parent, KEY_TARGET_CITY, R.string.ledger_field_target_city, FieldType.SELECT,
            cityIndex(CalcPrefs.cityName).toDouble(), unit = "",
            options = SocialInsuranceCalculator.PROFILES.mapIndexed { i, p -> SelectOption(i, p.cityName) },
        )
        addField(parent, KEY_MOVING_COST, R.string.ledger_field_moving_cost, FieldType.AMOUNT, 0.0)
    }

    /**
     * Builds one field, wires its change listener and registers it in fields under key; unit
     * defaults to yuan.
     */
    private fun addField(
        container: LinearLayout, key: String, labelRes: Int, type: FieldType,
        defaultValue: Double, unit: String = "元",
        options: List<SelectOption> = emptyList(),
        onChanged: (Double) -> Unit = {},
    ): FormFieldView {
        val view = FormFieldView(requireContext()).apply {
            // The caller's onChanged runs before refresh, so any side effect it has is already in
            // place when results are recomputed.
            setOnValueChanged { value ->
                onChanged(value)
                refresh()
            }
            bind(
                FieldSpec(
                    key = key, labelRes = labelRes, type = type,
                    hint = "0", default = defaultValue,
                    options = options, suffix = unit,
                ),
                defaultValue,
            )
        }
        container.addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        // A repeated key would replace the map entry while the older view stayed in the container.
        fields[key] = view
        return view
    }

    private fun bindActions(root: View) {
        root.findViewById<TextView>(R.id.btn_breakdown_report).setOnClickListener {
            startActivity(TakeHomeBreakdownActivity.intent(requireContext()))
        }

        // The label shows the collapse text while open; detail rows are filled by every refresh
        // whether or not they are shown.
        detailToggle.setOnClickListener {
            detailVisible = !detailVisible
            detailContainer.isVisible = detailVisible
            detailToggle.setText(if (detailVisible) R.string.common_collapse else R.string.ledger_detail_title)
        }

        // The trail is drawn on opening because refresh skips it while the trail is collapsed.
        trailToggle.setOnClickListener {
            trailVisible = !trailVisible
            trailContainer.isVisible = trailVisible
            trailToggle.setText(if (trailVisible) R.string.common_collapse else R.string.common_expand)
            if (trailVisible) renderTrail()
        }

        // Nothing hides this container again, so once shown, every later refresh recomputes the
        // comparison.
        root.findViewById<TextView>(R.id.btn_raise_compare).setOnClickListener {
            raiseResultContainer.isVisible = true
            renderRaise()
        }

        root.findViewById<View>(R.id.entry_settle).setOnClickListener {
            startActivity(Intent(requireContext(), SettlementActivity::class.java))
        }
        root.findViewById<View>(R.id.entry_bonus).setOnClickListener {
            startActivity(Intent(requireContext(), AnnualBonusActivity::class.java))
        }
        root.findViewById<View>(R.id.entry_deduction).setOnClickListener {
            startActivity(Intent(requireContext(), DeductionActivity::class.java))
        }

        // as? gives null if the host is not MainActivity, and then the click does nothing.
        root.findViewById<View>(R.id.tv_edit_params).setOnClickListener {
            (activity as? MainActivity)?.switchToTab(R.id.tab_profile)
        }

        root.findViewById<TextView>(R.id.tv_help_toggle).setOnClickListener {
            helpText.isVisible = !helpText.isVisible
        }
    }

    /**
     * The early return covers calls made when the fragment has no view, since every step below
     * writes into views.
     */
    private fun refresh() {
        if (view == null) return
        val salary = value(KEY_SALARY)
        // The field value is truncated and then clamped, so 0 becomes 1, 11.9 becomes 11 and 15
        // becomes 12.
        val months = value(KEY_MONTHS).toInt().coerceIn(1, 12)
        // Insurance and deductions are read fresh on every refresh, so changes made on other
        // screens show up here.
        val monthlyInsurance = monthlyInsurance(salary)
        val monthlyDeduction = CalcPrefs.loadDeductionMonthlyTotal()
        val result = TakeHomeBreakdownCalculator.calculate(
            monthlySalary = salary,
            monthsPaid = months,
            socialInsuranceMonthly = monthlyInsurance,
            specialDeductionMonthly = monthlyDeduction,
        )

        netView.text = fmt(result.netIncome)
        taxView.text = fmt(result.tax)
        rateView.text = Money.formatRate(result.effectiveRate)
        // The bar and both legends are given the same three ratios, so their segments and labels
        // stay in step.
        renderRatioBar(result.netRatio, result.taxRatio, result.socialRatio)
        renderRatioLegend(result.netRatio, result.taxRatio, result.socialRatio)
        ratioLegend.text = getString(
            R.string.ledger_ratio_legend,
            Money.formatRate(result.netRatio),
            Money.formatRate(result.taxRatio),
            Money.formatRate(result.socialRatio),
        )

        // Rows are rebuilt on every refresh, so opening the collapsed detail shows current numbers
        // at once.
        ResultRenderer.render(
            detailContainer,
            listOf(
                ResultRow(getString(R.string.ledger_detail_gross), fmt(result.grossSalary)),
                ResultRow(getString(R.string.ledger_detail_social), fmt(result.socialInsurance)),
                ResultRow(getString(R.string.ledger_detail_tax), fmt(result.tax)),
                ResultRow(getString(R.string.ledger_detail_net), fmt(result.netIncome), RowStyle.POSITIVE),
                ResultRow(getString(R.string.ledger_detail_rate), Money.formatRate(result.effectiveRate)),
            ),
        )

        if (trailVisible) renderTrail()
        if (raiseResultContainer.isVisible) renderRaise()

        // Only salary and months are saved as inputs. City, insurance and deductions are not
        // stored with the record.
        saveToHistory(result.netIncome, result.tax)
    }

    /**
     * Old segments are removed first so repeated refreshes do not stack bars; each segment has
     * zero width and a weight equal to its ratio, so 0.7, 0.2 and 0.1 split the bar 70/20/10.
     */
    private fun renderRatioBar(netRatio: Double, taxRatio: Double, socialRatio: Double) {
        ratioBar.removeAllViews()
        val segments = listOf(
            Pair(netRatio, R.color.brand_600),
            Pair(taxRatio, R.color.brand_500),
            Pair(socialRatio, R.color.brand_100),
        )
        segments.forEach { (ratio, colorRes) ->
            val seg = View(requireContext()).apply {
                setBackgroundColor(ContextCompat.getColor(requireContext(), colorRes))
            }
            ratioBar.addView(
                seg,
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, ratio.toFloat()),
            )
        }
    }

    /**
     * Each legend item has weight 1, so the three entries take equal thirds of the row whatever
     * their ratios.
     */
    private fun renderRatioLegend(netRatio: Double, taxRatio: Double, socialRatio: Double) {
        ratioLegendBox.removeAllViews()
        val legendEntries = listOf(
            Triple(R.color.brand_600, R.string.ledger_bar_net, netRatio),
            Triple(R.color.brand_500, R.string.ledger_bar_tax, taxRatio),
            Triple(R.color.brand_100, R.string.ledger_bar_social, socialRatio),
        )
        legendEntries.forEach { (colorRes, labelRes, ratio) ->
            val item = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            }
            item.addView(
                View(requireContext()).apply {
                    setBackgroundColor(ContextCompat.getColor(requireContext(), colorRes))
                    // The swatch is an 8dp square with a 4dp gap before its label.
                    layoutParams = LinearLayout.LayoutParams(dp(8), dp(8)).apply { marginEnd = dp(4) }
                },
            )
            item.addView(
                TextView(requireContext()).apply {
                    text = "${getString(labelRes)} ${Money.formatRate(ratio)}"
                    setTextAppearance(R.style.TextAppearance_TaxCalc_Caption)
                },
            )
            ratioLegendBox.addView(item)
        }
    }

    /**
     * Recomputes current insurance and deductions in the same way as refresh, so the current and
     * new figures share one baseline.
     */
    private fun renderRaise() {
        val salary = value(KEY_SALARY)
        val months = value(KEY_MONTHS).toInt().coerceIn(1, 12)
        val insurance = monthlyInsurance(salary)
        val deduction = CalcPrefs.loadDeductionMonthlyTotal()
        // An index outside PROFILES, such as -1, falls back to the first profile rather than
        // failing.
        val cityIdx = value(KEY_TARGET_CITY).toInt()
        val targetCity = SocialInsuranceCalculator.PROFILES.getOrNull(cityIdx)
            ?: SocialInsuranceCalculator.PROFILES.first()
        val plan = RaiseSimulator.calculate(
            currentSalary = salary,
            currentSocialMonthly = insurance,
            raisePercent = value(KEY_RAISE),
            targetProfile = targetCity,
            movingCostMonthly = value(KEY_MOVING_COST),
            monthsPaid = months,
            specialDeductionMonthly = deduction,
        )
        ResultRenderer.render(
            raiseResultContainer,
            listOf(
                ResultRow(getString(R.string.ledger_raise_current), fmt(plan.currentNet)),
                ResultRow(getString(R.string.ledger_raise_new), fmt(plan.newNet), RowStyle.HIGHLIGHT),
                ResultRow(getString(R.string.ledger_raise_gain), fmt(plan.monthlyGain), RowStyle.POSITIVE),
                ResultRow(getString(R.string.ledger_raise_annual), fmt(plan.annualGain)),
                ResultRow(getString(R.string.ledger_raise_rate), Money.formatRate(plan.newEffectiveRate)),
                ResultRow(getString(R.string.ledger_raise_after_cost), fmt(plan.netGainAfterCost)),
                ResultRow("", getString(R.string.ledger_raise_note), RowStyle.CAPTION),
            ),
        )
    }

    /**
     * Rebuilds one row per month: a label, a bar scaled to the month with the largest tax, and the
     * amount.
     */
    private fun renderTrail() {
        trailContainer.removeAllViews()
        val points = MonthlyTaxTrail.points(
            monthlySalary = value(KEY_SALARY),
            socialInsuranceMonthly = monthlyInsurance(value(KEY_SALARY)),
            specialDeductionMonthly = CalcPrefs.loadDeductionMonthlyTotal(),
        )
        // An empty point list gives 0.0, which the check below turns into zero-width fills.
        val maxTax = points.maxOfOrNull { it.taxThisMonth } ?: 0.0
        points.forEach { p ->
            val row = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
                setPadding(0, dp(4), 0, dp(4))
            }
            row.addView(
                TextView(requireContext()).apply {
                    text = getString(R.string.ledger_trail_month, p.month)
                    setTextAppearance(R.style.TextAppearance_TaxCalc_Secondary)
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                },
            )
            // The bar area takes the width left between the month label and the amount through
            // weight 1, with 8dp margins on both sides.
            val barLayout = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                    marginStart = dp(8)
                    marginEnd = dp(8)
                }
            }
            // w is the month's share of the largest monthly tax; the filled and empty weights add
            // up to 3, so the filled part equals w. For example, 500 against a maximum of 2000
            // gives w 0.25, weights 0.75 and 2.25, and a quarter-width bar.
            val w = if (maxTax > 0) (p.taxThisMonth / maxTax).toFloat() else 0f
            // The 0.02 floor keeps each weight above zero, so a month with no tax still shows a
            // thin sliver, as does the empty part when w is 1.
            barLayout.addView(
                View(requireContext()).apply {
                    setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.brand_100))
                },
                LinearLayout.LayoutParams(0, dp(6), (w * 3f).coerceAtLeast(0.02f)),
            )
            barLayout.addView(
                View(requireContext()),
                LinearLayout.LayoutParams(0, dp(6), (3f - w * 3f).coerceAtLeast(0.02f)),
            )
            row.addView(barLayout)
            row.addView(
                TextView(requireContext()).apply {
                    text = fmt(p.taxThisMonth)
                    setTextAppearance(R.style.TextAppearance_TaxCalc_Secondary)
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                },
            )
            trailContainer.addView(row)
        }
    }

    /**
     * Months are stored as the raw field value before clamping; these param keys are the ones
     * exposed as HISTORY_KEY_SALARY and HISTORY_KEY_MONTHS.
     */
    private fun saveToHistory(net: Double, tax: Double) {
        HistoryStore.add(
            HistoryRecord(
                toolId = TOOL_LEDGER,
                title = getString(R.string.ledger_title),
                summary = getString(R.string.ledger_history_summary, fmt(net), fmt(tax)),
                timestamp = System.currentTimeMillis(),
                params = linkedMapOf(
                    KEY_SALARY to value(KEY_SALARY),
                    KEY_MONTHS to value(KEY_MONTHS),
                ),
            ),
        )
    }

    /**
     * Returns 0.0 when the key has no registered field or the field yields null, so callers never
     * handle a missing input.
     */
    private fun value(key: String): Double = fields[key]?.value() ?: 0.0

    /** Monthly insurance for [salary], estimated for the city picked here when none is typed. */
    private fun monthlyInsurance(salary: Double): Double = CalcPrefs.socialInsuranceFor(
        salary,
        SocialInsuranceCalculator.PROFILES.getOrNull(value(KEY_CITY).toInt()) ?: SocialInsuranceCalculator.PROFILES.first(),
    )

    /**
     * indexOfFirst gives -1 for a name not in PROFILES, which maps to index 0.
     */
    private fun cityIndex(cityName: String): Int =
        SocialInsuranceCalculator.PROFILES.indexOfFirst { it.cityName == cityName }.takeIf { it >= 0 } ?: 0

    private fun fmt(value: Double): String = "¥" + Money.format(value)

    /**
     * The result is truncated, so 8dp at density 2.75 gives 22px rather than 22.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    companion object {
        // Used as the toolId of every record this screen adds to HistoryStore.
        const val TOOL_LEDGER = "ledger"
        // Used both as keys into fields and as param keys in saved history records.
        private const val KEY_SALARY = "salary"
        private const val KEY_MONTHS = "months"
        private const val KEY_CITY = "city"
        private const val KEY_RAISE = "raise"
        private const val KEY_TARGET_CITY = "target_city"
        private const val KEY_MOVING_COST = "moving_cost"
        /** 历史记录中输入项的键 */
        const val HISTORY_KEY_SALARY = KEY_SALARY
        const val HISTORY_KEY_MONTHS = KEY_MONTHS
    }
}
