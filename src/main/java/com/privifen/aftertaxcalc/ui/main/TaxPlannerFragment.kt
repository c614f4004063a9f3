/*
 * Runs one screen with four panels that a segmented control switches between: an annual settlement
 * form, a comparison of how an annual bonus is taxed, a tax-rate table and a fixed filing
 * calendar. Each form keeps its amounts in a map keyed by field key. Every field edit writes to
 * that map and then redraws only that form's panel. All views are looked up before the forms are
 * built, and the forms are built before the first render, because rendering reads both the views
 * and the maps. On recreation, each amount is restored from saved state under its own key, and the
 * bonus defaults and deduction figures come from CalcPrefs.
 */
package com.privifen.aftertaxcalc.ui.main

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.store.CalcPrefs
import com.privifen.aftertaxcalc.tax.BonusInput
import com.privifen.aftertaxcalc.tax.ComprehensiveIncomeCalculator
import com.privifen.aftertaxcalc.tax.DeductionCalculator
import com.privifen.aftertaxcalc.tax.MergeChoice
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tax.TaxTables
import com.privifen.aftertaxcalc.tool.FieldSpec
import com.privifen.aftertaxcalc.tool.FieldType
import com.privifen.aftertaxcalc.tool.RateTableTool
import com.privifen.aftertaxcalc.tool.ResultRow
import com.privifen.aftertaxcalc.tool.RowStyle
import com.privifen.aftertaxcalc.ui.calc.ResultRenderer
import com.privifen.aftertaxcalc.ui.settlement.SettlementPanel
import com.privifen.aftertaxcalc.ui.widget.FormFieldView
import com.privifen.aftertaxcalc.ui.widget.SegmentedView
import com.privifen.aftertaxcalc.ui.widget.TabShell
import kotlin.math.abs

/**
 * 合并页：年度汇算 / 年终奖计税对比 / 税率表 / 申报日历。
 */
class TaxPlannerFragment : Fragment() {

    /**
     * Assigned in onViewCreated. Any render call before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var verdictView: TextView
    private lateinit var settleFormContainer: LinearLayout
    private lateinit var settleResultContainer: LinearLayout
    private lateinit var bonusFormContainer: LinearLayout
    private lateinit var bonusStandaloneCard: LinearLayout
    private lateinit var bonusMergedCard: LinearLayout
    private lateinit var bonusResultContainer: LinearLayout
    private lateinit var rateResultContainer: LinearLayout
    private lateinit var calendarContainer: LinearLayout

    /**
     * Insertion order matches the order in which the fields are added to the form. Missing keys
     * read as 0.0 through settleValue() and bonusValue().
     */
    private val settleValues = LinkedHashMap<String, Double>()
    /**
     * Holds KEY_BONUS and KEY_OTHER_INCOME. It is filled by buildBonusForm, updated by field
     * callbacks and read by refreshBonus through bonusValue().
     */
    private val bonusValues = LinkedHashMap<String, Double>()
    /**
     * One view per key of the matching value map, stored as the form is built.
     */
    private val settleFields = LinkedHashMap<String, FormFieldView>()
    private val bonusFields = LinkedHashMap<String, FormFieldView>()

    /**
     * 0 selects the annual table, 1 the monthly table and any other value the business table. It
     * is not written to saved state, so a recreated fragment starts at 0.
     */
    private var rateTableIndex = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tax_planner, container, false)

    /**
     * The order matters. Views are bound first, then the forms fill their containers and value
     * maps, and only then is every panel rendered once.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TabShell.bindDecor(view, R.drawable.bg_tab_policy)
        TabShell.bindPromo(
            view,
            R.drawable.img_tab_promo_policy,
            R.string.tab_promo_plan_title,
            R.string.tab_promo_plan_subtitle,
        )

        verdictView = view.findViewById(R.id.tv_settle_verdict)
        settleFormContainer = view.findViewById(R.id.settle_form_container)
        settleResultContainer = view.findViewById(R.id.settle_result_container)
        bonusFormContainer = view.findViewById(R.id.bonus_form_container)
        bonusStandaloneCard = view.findViewById(R.id.bonus_standalone_card)
        bonusMergedCard = view.findViewById(R.id.bonus_merged_card)
        bonusResultContainer = view.findViewById(R.id.bonus_result_container)
        rateResultContainer = view.findViewById(R.id.rate_result_container)
        calendarContainer = view.findViewById(R.id.calendar_container)

        // The forms must exist before refreshSettle and refreshBonus run, since those read amounts
        // from the maps the forms fill.
        buildSettleForm(savedInstanceState)
        buildBonusForm(savedInstanceState)
        bindSegments(view)

        // All four panels are drawn up front, whichever segment is visible.
        renderCalendar()
        refreshSettle()
        refreshBonus()
        renderRateTable()
    }

    /**
     * Both maps share one Bundle, so the form keys must stay distinct. If a key is duplicated, `+`
     * keeps the bonus value.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        (settleValues + bonusValues).forEach { (key, value) -> outState.putDouble(key, value) }
    }

    /**
     * The containsKey check means a saved 0.0 is kept rather than replaced by the default. Only a
     * key that is absent from saved state falls back to the default.
     */
    private fun buildSettleForm(savedInstanceState: Bundle?) {
        val defaults = SettlementPanel.defaults()
        defaults.forEach { (key, labelRes, default) ->
            settleValues[key] = savedInstanceState?.takeIf { it.containsKey(key) }?.getDouble(key) ?: default
            val field = FormFieldView(requireContext()).apply {
                // Writing the map before refreshing lets settleValue() see the new amount in the
                // same render.
                setOnValueChanged {
                    settleValues[key] = it
                    refreshSettle()
                }
                // The spec carries the default, while the second argument is the current value,
                // which may be the restored one.
                bind(FieldSpec(key, labelRes, FieldType.AMOUNT, "0", default), settleValues[key] ?: default)
            }
            settleFormContainer.addView(field, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ))
            settleFields[key] = field
        }
    }

    /**
     * Defaults are read at build time. For example, a monthly salary of 10000 gives other income
     * 120000. A later CalcPrefs change shows up only when the form is rebuilt or the field is
     * edited.
     */
    private fun buildBonusForm(savedInstanceState: Bundle?) {
        val defaults = listOf(
            Triple(KEY_BONUS, R.string.field_bonus_amount, 100_000.0),
            Triple(KEY_OTHER_INCOME, R.string.field_other_income, CalcPrefs.monthlySalary * 12),
        )
        defaults.forEach { (key, labelRes, default) ->
            bonusValues[key] = savedInstanceState?.takeIf { it.containsKey(key) }?.getDouble(key) ?: default
            val field = FormFieldView(requireContext()).apply {
                // Same ordering as the settlement form: the map is updated first, then
                // refreshBonus recomputes every bonus card.
                setOnValueChanged {
                    bonusValues[key] = it
                    refreshBonus()
                }
                bind(FieldSpec(key, labelRes, FieldType.AMOUNT, "0", default), bonusValues[key] ?: default)
            }
            bonusFormContainer.addView(field, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ))
            bonusFields[key] = field
        }
    }

    /**
     * The main control always starts at index 0, and its callback shows exactly one of the four
     * panels by list position. The rate control starts from rateTableIndex.
     */
    private fun bindSegments(view: View) {
        view.findViewById<SegmentedView>(R.id.segment_main).setItems(
            listOf(
                getString(R.string.plan_segment_settle),
                getString(R.string.plan_segment_bonus),
                getString(R.string.plan_segment_rate),
                getString(R.string.plan_segment_calendar),
            ),
            0,
        ) { index ->
            // Show only the panel matching the selected segment
            listOf(
                R.id.panel_settle,
                R.id.panel_bonus,
                R.id.panel_rate,
                R.id.panel_calendar,
            ).forEachIndexed { i, id ->
                view.findViewById<View>(id).visibility = if (i == index) View.VISIBLE else View.GONE
            }
        }

        // A pick stores the index and redraws the table at once.
        view.findViewById<SegmentedView>(R.id.segment_rate).setItems(
            listOf(
                getString(R.string.plan_rate_annual),
                getString(R.string.plan_rate_monthly),
                getString(R.string.plan_rate_business),
            ),
            rateTableIndex,
        ) {
            rateTableIndex = it
            renderRateTable()
        }
    }

    /**
     * Readers for the two value maps. A key with no entry reads as 0.0.
     */
    private fun settleValue(key: String) = settleValues[key] ?: 0.0
    /**
     * Passed nowhere as a function reference. refreshBonus calls it directly, and a missing key
     * yields 0.0.
     */
    private fun bonusValue(key: String) = bonusValues[key] ?: 0.0

    /**
     * SettlementPanel reads each amount through the settleValue reference, so it always sees the
     * current map.
     */
    private fun refreshSettle() {
        SettlementPanel.render(verdictView, settleResultContainer, ::settleValue)
    }

    private fun refreshBonus() {
        // Deductions are reloaded from CalcPrefs on every refresh. Their monthly total is
        // multiplied by 12 to give the annual figure.
        val deduction = DeductionCalculator.calculate(CalcPrefs.loadDeductionInput())
        // Monthly social insurance and deductions are annualized. For example, 2000 and 3000 per
        // month become 24000 and 36000.
        val result = ComprehensiveIncomeCalculator.compareAnnualBonus(
            BonusInput(
                bonusAmount = bonusValue(KEY_BONUS),
                otherComprehensiveIncome = bonusValue(KEY_OTHER_INCOME),
                socialInsuranceAnnual = CalcPrefs.socialInsuranceMonthly * 12,
                specialDeductionAnnual = deduction.monthlyTotal * 12,
            ),
        )

        // The first row is a highlighted title with an empty value. The bracket rows show which
        // band the standalone method used.
        ResultRenderer.render(
            bonusStandaloneCard,
            listOf(
                ResultRow(getString(R.string.bonus_standalone_label), "", RowStyle.HIGHLIGHT),
                ResultRow(getString(R.string.bonus_standalone_tax), fmt(result.standaloneTax)),
                ResultRow(getString(R.string.bonus_standalone_net), fmt(result.standaloneNet), RowStyle.POSITIVE),
                ResultRow(getString(R.string.bonus_bracket_label), Money.formatRate(result.standaloneBracket.rate)),
                ResultRow(getString(R.string.bonus_quick_deduction_label), fmt(result.standaloneBracket.quickDeduction)),
            ),
        )

        // The last row is the combined annual deduction. With the figures above it is 24000 +
        // 36000 = 60000.
        ResultRenderer.render(
            bonusMergedCard,
            listOf(
                ResultRow(getString(R.string.bonus_merged_label), "", RowStyle.HIGHLIGHT),
                ResultRow(getString(R.string.bonus_merged_tax), fmt(result.mergedTax)),
                ResultRow(getString(R.string.bonus_merged_net), fmt(result.mergedNet), RowStyle.POSITIVE),
                ResultRow(getString(R.string.bonus_other_income_label), fmt(bonusValue(KEY_OTHER_INCOME))),
                ResultRow(getString(R.string.bonus_deduction_label), fmt(CalcPrefs.socialInsuranceMonthly * 12 + deduction.monthlyTotal * 12)),
            ),
        )

        // The magnitude is rounded before comparison. A rounded difference below 0.01 counts as a
        // tie. Otherwise the text names the recommended method and the amount saved, for example
        // mergedMinusStandalone = -350 shows 350 with the recommendation from result.recommended.
        val diff = Money.round(abs(result.mergedMinusStandalone))
        val diffText = when {
            diff < 0.01 -> getString(R.string.bonus_same_result)
            result.recommended == MergeChoice.STANDALONE ->
                getString(R.string.bonus_recommend_standalone, fmt(diff))
            else ->
                getString(R.string.bonus_recommend_merged, fmt(diff))
        }

        // The monthly base divides the bonus by 12, so 100000 shows 8333.33 subject to
        // Money.format. The diff row is signed (merged minus standalone), while the verdict text
        // uses the absolute value.
        ResultRenderer.render(
            bonusResultContainer,
            listOf(
                ResultRow(getString(R.string.bonus_detail_title), "", RowStyle.HIGHLIGHT),
                ResultRow(getString(R.string.bonus_field_amount), fmt(bonusValue(KEY_BONUS))),
                ResultRow(getString(R.string.bonus_monthly_base), fmt(bonusValue(KEY_BONUS) / 12.0)),
                ResultRow(
                    getString(R.string.bonus_standalone_formula),
                    getString(
                        R.string.bonus_formula_standalone,
                        fmt(bonusValue(KEY_BONUS)),
                        Money.formatRate(result.standaloneBracket.rate),
                        fmt(result.standaloneBracket.quickDeduction),
                    ),
                ),
                ResultRow(
                    getString(R.string.bonus_merged_formula),
                    getString(
                        R.string.bonus_formula_merged,
                        fmt(bonusValue(KEY_OTHER_INCOME) + bonusValue(KEY_BONUS)),
                        fmt(CalcPrefs.socialInsuranceMonthly * 12 + deduction.monthlyTotal * 12),
                    ),
                ),
                ResultRow(getString(R.string.bonus_merged_diff_label), fmt(result.mergedTax - result.standaloneTax)),
                ResultRow(getString(R.string.bonus_standalone_label), diffText, RowStyle.POSITIVE),
                ResultRow("", getString(R.string.bonus_policy_note_text), RowStyle.CAPTION),
            ),
        )
    }

    /**
     * Builds a title row, one row per bracket, then the policy row and a disclaimer, and renders
     * them in a single call.
     */
    private fun renderRateTable() {
        val (titleRes, descRes, table) = when (rateTableIndex) {
            0 -> Triple(R.string.tool_r_rate_annual, R.string.tool_r_rate_annual_desc, TaxTables.ANNUAL)
            // Index 1 draws TaxTables.MONTHLY under the string resources named here.
            1 -> Triple(R.string.tool_r_rate_bonus, R.string.tool_r_rate_bonus_desc, TaxTables.MONTHLY)
            else -> Triple(R.string.tool_r_rate_business, R.string.tool_r_rate_business_desc, TaxTables.BUSINESS)
        }
        val rows = mutableListOf<ResultRow>()
        rows.add(ResultRow(getString(titleRes), getString(descRes), RowStyle.HIGHLIGHT))
        // Each bracket's range text comes from RateTableTool using its position in the table, and
        // is joined with its quick deduction.
        table.brackets.forEachIndexed { index, bracket ->
            val range = RateTableTool.bandRange(requireContext(), table, index)
            rows.add(
                ResultRow(
                    getString(R.string.tool_r_rate_band, Money.formatRate(bracket.rate)),
                    "$range ｜ ${getString(R.string.tool_r_rate_quick, fmt(bracket.quickDeduction))}",
                ),
            )
        }
        // Shows the policy end value as it stands in TaxTables.
        rows.add(ResultRow(getString(R.string.tool_r_rate_policy), TaxTables.ANNUAL_BONUS_POLICY_END))
        rows.add(ResultRow("", getString(R.string.tool_r_disclaimer), RowStyle.CAPTION))
        ResultRenderer.render(rateResultContainer, rows)
    }

    private fun renderCalendar() {
        // Clearing first keeps the rows from doubling if this runs more than once.
        calendarContainer.removeAllViews()
        listOf(
            getString(R.string.plan_calendar_monthly) to getString(R.string.tool_r_cal_monthly_value),
            getString(R.string.plan_calendar_salary) to getString(R.string.tool_r_cal_salary_value),
            getString(R.string.plan_calendar_bonus) to getString(R.string.plan_calendar_bonus_desc, TaxTables.ANNUAL_BONUS_POLICY_END),
            getString(R.string.plan_calendar_deduct) to getString(R.string.plan_calendar_deduct_desc),
            getString(R.string.plan_calendar_settle) to getString(R.string.plan_calendar_settle_desc),
            getString(R.string.plan_calendar_report) to getString(R.string.tool_r_cal_report_value),
        ).forEach { (title, value) ->
            val row = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.TOP
                setPadding(0, dp(8), 0, dp(8))
            }
            // A 10dp dot with a 4dp top margin sits level with the first line of the title.
            val dot = View(requireContext()).apply {
                setBackgroundResource(R.drawable.bg_icon_circle)
                layoutParams = LinearLayout.LayoutParams(dp(10), dp(10)).apply {
                    marginEnd = dp(12)
                    topMargin = dp(4)
                }
            }
            val col = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.VERTICAL
                // A zero width with weight 1 lets the text column take all the width left after
                // the dot.
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            }
            col.addView(TextView(requireContext()).apply {
                text = title
                setTextAppearance(R.style.TextAppearance_TaxCalc_Body)
            })
            col.addView(TextView(requireContext()).apply {
                text = value
                setTextAppearance(R.style.TextAppearance_TaxCalc_Caption)
            })
            row.addView(dot)
            row.addView(col)
            calendarContainer.addView(row)
        }
        // The note follows all calendar rows, with 8dp of space above it.
        calendarContainer.addView(TextView(requireContext()).apply {
            text = getString(R.string.plan_calendar_note)
            setTextAppearance(R.style.TextAppearance_TaxCalc_Caption)
            setPadding(0, dp(8), 0, 0)
        })
    }

    /**
     * Every amount on this screen is shown with a yen sign in front of Money.format output.
     */
    private fun fmt(value: Double) = "¥${Money.format(value)}"
    /**
     * The result is truncated, not rounded. For example, 10 at density 2.75 gives 27.5, which
     * becomes 27 px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    /**
     * These keys name both the map entries and the saved-state entries for the bonus form.
     */
    companion object {
        private const val KEY_BONUS = "bonus_amount"
        private const val KEY_OTHER_INCOME = "other_income"
    }
}
