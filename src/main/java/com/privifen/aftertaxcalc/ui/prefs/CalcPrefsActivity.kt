/*
 * Edits persisted default calculation values and shows a live preview of them. onContentReady
 * loads salary, social insurance and the housing fund rate from CalcPrefs, then binds four form
 * fields. Every field callback writes its new value straight back to CalcPrefs and then calls
 * refresh. Picking a city also replaces the fund rate with that city's personal rate. refresh
 * recomputes an estimate with SocialInsuranceCalculator and renders it with ResultRenderer. Reset
 * clears CalcPrefs after the user confirms, then closes the screen.
 */
package com.privifen.aftertaxcalc.ui.prefs

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.store.CalcPrefs
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tax.SocialInsuranceCalculator
import com.privifen.aftertaxcalc.tool.FieldType
import com.privifen.aftertaxcalc.tool.ResultRow
import com.privifen.aftertaxcalc.tool.RowStyle
import com.privifen.aftertaxcalc.tool.SelectOption
import com.privifen.aftertaxcalc.ui.calc.BaseCalcActivity
import com.privifen.aftertaxcalc.ui.calc.ResultRenderer
import com.privifen.aftertaxcalc.ui.deduction.DeductionActivity
import com.privifen.aftertaxcalc.ui.widget.FormFieldView

/**
 * 经常计算默认值：本地持久化，计算时作为默认值，可随时修改与重置。
 */
class CalcPrefsActivity : BaseCalcActivity() {

    override fun layoutRes(): Int = R.layout.activity_calc_prefs
    override fun titleRes(): Int? = R.string.profile_prefs_title
    override fun subtitleRes(): Int? = R.string.profile_prefs_desc

    /**
     * Assigned at the start of onContentReady. refresh renders into it, so refresh must not run
     * before this assignment.
     */
    private lateinit var resultContainer: LinearLayout
    /**
     * Kept so that onCityChanged can push the selected city's rate into this field.
     */
    private lateinit var fundRateRow: FormFieldView

    private var salary: Double = 0.0
    private var social: Double = 0.0
    /**
     * Held in percent, while CalcPrefs stores a fraction. For example, a stored 0.07 is held here
     * as 7.0.
     */
    private var fundRatePercent: Double = 0.0

    override fun onContentReady(savedInstanceState: Bundle?) {
        resultContainer = findViewById(R.id.result_container)

        salary = CalcPrefs.monthlySalary
        social = CalcPrefs.socialInsuranceMonthly
        fundRatePercent = CalcPrefs.housingFundRate * 100

        // After recreation, a value saved in onSaveInstanceState is used as the field default
        // instead of the CalcPrefs value.
        bindFormField(R.id.form_container, KEY_SALARY, R.string.field_monthly_salary,
            hint = "0", default = savedInstanceState?.getDouble(KEY_SALARY) ?: salary) {
            salary = it
            CalcPrefs.monthlySalary = salary; refresh()
        }
        bindFormField(R.id.form_container, KEY_SOCIAL, R.string.field_social,
            hint = "0", default = savedInstanceState?.getDouble(KEY_SOCIAL) ?: social) {
            social = it
            CalcPrefs.socialInsuranceMonthly = social; refresh()
        }
        // The default is the profile index as a Double, because form values are Doubles. Option
        // ids are positions in PROFILES, which is why the callback converts back with toInt.
        bindFormField(R.id.form_container, KEY_CITY, R.string.field_city, type = FieldType.SELECT,
            default = cityIndex().toDouble(),
            options = SocialInsuranceCalculator.PROFILES.mapIndexed { i, p -> SelectOption(i, p.cityName) }) {
            // onCityChanged runs before refresh, so the preview already uses the new city and its
            // fund rate.
            onCityChanged(it.toInt()); refresh()
        }
        fundRateRow = bindFormField(R.id.form_container, KEY_FUND_RATE, R.string.field_fund_rate,
            type = FieldType.PERCENT, hint = "0", suffix = "%", default = fundRatePercent) {
            fundRatePercent = it
            CalcPrefs.housingFundRate = fundRatePercent / 100.0; refresh()
        }

        findViewById<TextView>(R.id.btn_reset).setOnClickListener { resetAll() }
        findViewById<TextView>(R.id.btn_deduction).setOnClickListener {
            startActivity(Intent(this, DeductionActivity::class.java))
        }

        refresh()
    }

    /**
     * indexOfFirst returns -1 when the stored city name is not in PROFILES. coerceAtLeast turns
     * that into 0, which selects the first profile.
     */
    private fun cityIndex(): Int =
        SocialInsuranceCalculator.PROFILES.indexOfFirst { it.cityName == CalcPrefs.cityName }
            .coerceAtLeast(0)

    private fun onCityChanged(index: Int) {
        // An out-of-range index falls back to the first profile instead of throwing an exception.
        val city = SocialInsuranceCalculator.PROFILES.getOrElse(index) {
            SocialInsuranceCalculator.PROFILES.first()
        }
        CalcPrefs.cityName = city.cityName
        fundRatePercent = city.housingFund.personal * 100
        // The field, the local percent value and CalcPrefs are all set to the city's personal
        // rate. For example, a personal rate of 0.12 shows as 12 in the field.
        fundRateRow.setValueSilent(fundRatePercent)
        CalcPrefs.housingFundRate = city.housingFund.personal
    }

    private fun refresh() {
        // The city comes from CalcPrefs, so the preview reflects the persisted cityName rather
        // than a local selection.
        val city = CalcPrefs.currentProfile()
        // The percent is converted back to a fraction for the calculator. For example, 12.0
        // becomes 0.12.
        val preview = SocialInsuranceCalculator.calculate(salary, city, fundRatePercent / 100.0)
        // A positive manual entry overrides the estimate. A value of zero or less falls back to
        // the city-based personalTotal, so a social value of 0 with an estimate of 1200 displays
        // 1200.
        val effectiveSocial = if (social > 0.0) social else preview.personalTotal
        ResultRenderer.render(
            resultContainer,
            listOf(
                ResultRow(getString(R.string.prefs_row_city_base),
                    "¥${Money.format(city.baseLower)} ~ ${Money.format(city.baseUpper)}"),
                ResultRow(getString(R.string.prefs_row_fund_personal), "${Money.format(fundRatePercent)}%"),
                ResultRow(getString(R.string.prefs_row_social_est),
                    "¥${Money.format(effectiveSocial)}", style = RowStyle.HIGHLIGHT),
                ResultRow(getString(R.string.prefs_row_social_note),
                    if (social > 0.0) getString(R.string.prefs_social_manual) else getString(R.string.prefs_social_by_city),
                    style = RowStyle.CAPTION),
                ResultRow(getString(R.string.prefs_row_disclaimer), getString(R.string.common_disclaimer),
                    style = RowStyle.CAPTION)
            )
        )
    }

    /**
     * Nothing is cleared until the user confirms. The local fields are not reset because the
     * activity finishes right afterwards. The cancel button only dismisses the dialog.
     */
    private fun resetAll() {
        AlertDialog.Builder(this)
            .setTitle(R.string.prefs_reset)
            .setMessage(R.string.prefs_reset_confirm)
            .setPositiveButton(R.string.common_confirm) { _, _ ->
                CalcPrefs.reset()
                Toast.makeText(this, R.string.prefs_reset_done, Toast.LENGTH_SHORT).show()
                finish()
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    /**
     * Only salary and social are saved here. The city and fund rate are read again from CalcPrefs
     * when the activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putDouble(KEY_SALARY, salary)
        outState.putDouble(KEY_SOCIAL, social)
    }

    /**
     * These strings serve as the form field keys, and the salary and social keys are also used as
     * Bundle keys.
     */
    companion object {
        private const val KEY_SALARY = "prefs_salary"
        private const val KEY_SOCIAL = "prefs_social"
        private const val KEY_CITY = "prefs_city"
        private const val KEY_FUND_RATE = "prefs_fund_rate"
    }
}
