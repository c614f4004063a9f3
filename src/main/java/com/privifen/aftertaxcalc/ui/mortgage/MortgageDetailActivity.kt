/*
 * Shows the detail screen for one mortgage. A caller builds the launch Intent with intent().
 * onContentReady rebuilds a MortgageInput from saved state or from the extras, then picks the
 * repayment method. render() computes one MortgageResult and fills the summary text, the
 * key-figure rows drawn by ResultRenderer, and a schedule table of the first periods from that
 * result. The input and method fields are shared by every step, and input must be assigned before
 * render() or onSaveInstanceState touches it.
 */
package com.privifen.aftertaxcalc.ui.mortgage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tax.MortgageCalculator
import com.privifen.aftertaxcalc.tax.MortgageInput
import com.privifen.aftertaxcalc.tax.MortgageResult
import com.privifen.aftertaxcalc.tax.RepaymentMethod
import com.privifen.aftertaxcalc.tool.ResultRow
import com.privifen.aftertaxcalc.tool.RowStyle
import com.privifen.aftertaxcalc.ui.calc.BaseCalcActivity
import com.privifen.aftertaxcalc.ui.calc.ResultRenderer

class MortgageDetailActivity : BaseCalcActivity() {

    override fun layoutRes(): Int = R.layout.activity_mortgage_detail

    private lateinit var input: MortgageInput
    /**
     * Starts as EQUAL_PAYMENT and is overwritten from the intent in onContentReady; when the
     * saved-state branch builds input, the field still holds this starting value.
     */
    private var method: RepaymentMethod = RepaymentMethod.EQUAL_PAYMENT

    private lateinit var summaryView: TextView
    private lateinit var scheduleTitle: TextView
    private lateinit var scheduleNote: TextView
    private lateinit var headerRow: LinearLayout
    private lateinit var scheduleContainer: LinearLayout
    private lateinit var resultContainer: LinearLayout

    override fun onContentReady(savedInstanceState: Bundle?) {
        summaryView = findViewById(R.id.tv_summary)
        scheduleTitle = findViewById(R.id.tv_schedule_title)
        scheduleNote = findViewById(R.id.tv_schedule_note)
        headerRow = findViewById(R.id.header_row)
        scheduleContainer = findViewById(R.id.schedule_container)
        resultContainer = findViewById(R.id.result_container)

        // KEY_LOAN being present marks a bundle written by onSaveInstanceState. Otherwise values
        // come from the intent extras: a missing years extra becomes 30 and every other missing
        // number becomes 0.
        input = if (savedInstanceState != null && savedInstanceState.containsKey(KEY_LOAN)) {
            MortgageInput(
                loanAmount = savedInstanceState.getDouble(KEY_LOAN),
                annualRate = savedInstanceState.getDouble(KEY_RATE),
                years = savedInstanceState.getInt(KEY_YEARS),
                method = method,
                fundAmount = savedInstanceState.getDouble(KEY_FUND_AMOUNT),
                fundAnnualRate = savedInstanceState.getDouble(KEY_FUND_RATE),
                firstPaymentMonth = savedInstanceState.getInt(KEY_FIRST_MONTH),
            )
        } else {
            MortgageInput(
                loanAmount = intent.getDoubleExtra(EXTRA_LOAN_AMOUNT, 0.0),
                annualRate = intent.getDoubleExtra(EXTRA_ANNUAL_RATE, 0.0),
                years = intent.getIntExtra(EXTRA_YEARS, 30),
                fundAmount = intent.getDoubleExtra(EXTRA_FUND_AMOUNT, 0.0),
                fundAnnualRate = intent.getDoubleExtra(EXTRA_FUND_RATE, 0.0),
                firstPaymentMonth = intent.getIntExtra(EXTRA_FIRST_MONTH, 0),
            )
        }
        // The method is read from the intent on every creation, including after recreation,
        // because onSaveInstanceState does not store it and the activity keeps its launch intent.
        method = if (intent.getBooleanExtra(EXTRA_EQUAL_PAYMENT, true)) {
            RepaymentMethod.EQUAL_PAYMENT
        } else {
            RepaymentMethod.EQUAL_PRINCIPAL
        }

        // Runs only after both input and method are set, since render() and calculate() read both.
        render()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Six values are saved, and restore reads them back under the same keys; the repayment
        // method is not among them.
        outState.putDouble(KEY_LOAN, input.loanAmount)
        outState.putDouble(KEY_RATE, input.annualRate)
        outState.putInt(KEY_YEARS, input.years)
        outState.putDouble(KEY_FUND_AMOUNT, input.fundAmount)
        outState.putDouble(KEY_FUND_RATE, input.fundAnnualRate)
        outState.putInt(KEY_FIRST_MONTH, input.firstPaymentMonth)
    }

    private fun render() {
        val result = calculate()
        // isCombined adds only the extra summary line. calculate() picks the combined path without
        // checking the method, so an equal-principal loan with a partial fund is still calculated
        // as combined but shows no note.
        val isCombined = input.fundAmount > 0 &&
            input.fundAmount < input.loanAmount &&
            method == RepaymentMethod.EQUAL_PAYMENT

        summaryView.text = getString(
            R.string.mortgage_detail_summary,
            input.years.toString(),
            result.totalPeriods,
            fmt(result.monthlyPayment),
        ) + if (isCombined) "\n" + getString(R.string.mortgage_detail_combined) else ""

        // An empty schedule gives null here, and the last-payment row then shows "-" rather than
        // an amount.
        val lastInstallment = result.schedule.lastOrNull()
        // The ratio row is total interest divided by loan amount. For example, 500,000 of interest
        // on a 1,000,000 loan passes 0.5 to Money.formatRate. A zero loan amount gives 0.0 instead
        // of dividing by zero.
        ResultRenderer.render(
            container = resultContainer,
            rows = listOf(
                ResultRow(getString(R.string.mortgage_row_method), getString(
                    if (method == RepaymentMethod.EQUAL_PAYMENT) R.string.mortgage_equal_payment_label
                    else R.string.mortgage_equal_principal_label,
                )),
                ResultRow(getString(R.string.mortgage_row_loan_amount), fmt(result.loanAmount)),
                ResultRow(getString(R.string.mortgage_row_monthly), fmt(result.monthlyPayment),
                    RowStyle.HIGHLIGHT),
                ResultRow(getString(R.string.mortgage_row_last_payment),
                    if (lastInstallment != null) fmt(lastInstallment.payment) else "-"),
                ResultRow(getString(R.string.mortgage_row_total_interest), fmt(result.totalInterest)),
                ResultRow(getString(R.string.mortgage_row_total_payment), fmt(result.totalPayment)),
                ResultRow(getString(R.string.mortgage_row_ratio),
                    Money.formatRate(if (result.loanAmount > 0) result.totalInterest / result.loanAmount else 0.0)),
                ResultRow(getString(R.string.mortgage_row_first_payment),
                    MortgageCalculator.firstPaymentLabel(input.firstPaymentYear, input.firstPaymentMonth)),
            ),
        )

        // Title and note always state PREVIEW_PERIODS, even when the schedule holds fewer periods
        // than that.
        scheduleTitle.text = getString(R.string.mortgage_schedule_first_n, PREVIEW_PERIODS)
        scheduleNote.text = getString(R.string.mortgage_schedule_note, PREVIEW_PERIODS)
        buildHeader()
        buildSchedule(result)
    }

    private fun calculate(): MortgageResult {
        // The combined path is used only when the fund covers part of the loan. With a 1,000,000
        // loan and a 300,000 fund, calculateCombined runs. With a fund of 0, or a fund of
        // 1,000,000 or more, the whole loan goes to calculateLoan at annualRate, and the fund rate
        // is not used.
        return if (input.fundAmount > 0 && input.fundAmount < input.loanAmount) {
            MortgageCalculator.calculateCombined(input, method)
        } else {
            MortgageCalculator.calculateLoan(input.loanAmount, input.annualRate, input.years, method)
        }
    }

    private fun buildHeader() {
        // Cleared first so that calling render() again does not stack a second set of headers.
        headerRow.removeAllViews()
        // Column weights match those passed to cell() in buildSchedule, so headers line up with
        // the values below. Of the total weight 3.6, the period column gets 0.6/3.6, or one sixth
        // of the width.
        val cols = listOf(
            R.string.mortgage_schedule_period to COLUMN_NARROW,
            R.string.mortgage_schedule_payment to COLUMN_WIDE,
            R.string.mortgage_schedule_interest to COLUMN_WIDE,
            R.string.mortgage_schedule_remaining to COLUMN_WIDE,
        )
        for ((resId, weight) in cols) {
            val tv = TextView(this).apply {
                setText(resId)
                setTextAppearance(R.style.TextAppearance_TaxCalc_Caption)
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight)
            }
            headerRow.addView(tv)
        }
    }

    private fun buildSchedule(result: MortgageResult) {
        // Cleared so that a repeated render() replaces the rows instead of appending to them.
        scheduleContainer.removeAllViews()
        val gap = resources.getDimensionPixelSize(R.dimen.element_gap)
        val dividerColor = ContextCompat.getColor(this, R.color.divider)

        // take() shows at most PREVIEW_PERIODS rows. A shorter schedule shows every period, and an
        // empty one leaves the container blank.
        result.schedule.take(PREVIEW_PERIODS).forEachIndexed { index, item ->
            if (index > 0) {
                val divider = View(this).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1,
                    ).apply { topMargin = gap / 2; bottomMargin = gap / 2 }
                    setBackgroundColor(dividerColor)
                }
                scheduleContainer.addView(divider)
            }
            val row = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                addView(cell(item.period.toString(), COLUMN_NARROW, emphasized = true))
                addView(cell(fmt(item.payment), COLUMN_WIDE, emphasized = true))
                addView(cell(fmt(item.interest), COLUMN_WIDE, emphasized = false))
                addView(cell(fmt(item.remaining), COLUMN_WIDE, emphasized = false))
            }
            scheduleContainer.addView(row)
        }
    }

    /**
     * Every cell is end-aligned. emphasized only switches between the Secondary and Caption text
     * styles.
     */
    private fun cell(text: String, weight: Float, emphasized: Boolean) = TextView(this).apply {
        this.text = text
        setTextAppearance(
            if (emphasized) R.style.TextAppearance_TaxCalc_Secondary else R.style.TextAppearance_TaxCalc_Caption,
        )
        gravity = Gravity.END
        // Zero width with a weight lets LinearLayout share the row width by weight, matching the
        // header columns.
        layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight)
    }

    /**
     * Prefixes the yen sign to the Money.format output; every amount on this screen goes through
     * here.
     */
    private fun fmt(v: Double) = "¥${Money.format(v)}"

    companion object {
        /**
         * Public extra keys written by intent() and read in onContentReady. intent() carries only
         * these seven values, so any other MortgageInput field falls back to its own default on
         * this screen.
         */
        const val EXTRA_LOAN_AMOUNT = "loan_amount"
        const val EXTRA_ANNUAL_RATE = "annual_rate"
        const val EXTRA_YEARS = "years"
        const val EXTRA_FUND_AMOUNT = "fund_amount"
        const val EXTRA_FUND_RATE = "fund_rate"
        const val EXTRA_EQUAL_PAYMENT = "equal_payment"
        const val EXTRA_FIRST_MONTH = "first_month"

        /**
         * Bundle keys private to this screen's own save and restore, kept apart from the intent
         * extra names.
         */
        private const val KEY_LOAN = "k_loan"
        private const val KEY_RATE = "k_rate"
        private const val KEY_YEARS = "k_years"
        private const val KEY_FUND_AMOUNT = "k_fund"
        private const val KEY_FUND_RATE = "k_fund_rate"
        private const val KEY_FIRST_MONTH = "k_first_month"

        /**
         * Number of schedule periods previewed. The column weights below are shared by the header
         * and the data cells.
         */
        private const val PREVIEW_PERIODS = 12
        private const val COLUMN_NARROW = 0.6f
        private const val COLUMN_WIDE = 1f

        fun intent(context: Context, input: MortgageInput, equalPayment: Boolean) =
            Intent(context, MortgageDetailActivity::class.java)
                .putExtra(EXTRA_LOAN_AMOUNT, input.loanAmount)
                .putExtra(EXTRA_ANNUAL_RATE, input.annualRate)
                .putExtra(EXTRA_YEARS, input.years)
                .putExtra(EXTRA_FUND_AMOUNT, input.fundAmount)
                .putExtra(EXTRA_FUND_RATE, input.fundAnnualRate)
                .putExtra(EXTRA_EQUAL_PAYMENT, equalPayment)
                .putExtra(EXTRA_FIRST_MONTH, input.firstPaymentMonth)
    }
}
