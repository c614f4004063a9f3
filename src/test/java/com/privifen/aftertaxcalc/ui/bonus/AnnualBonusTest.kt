/*
 * Exercises the annual bonus screen end to end. It reads the default results, then types new
 * amounts and checks that the standalone and merged cards and the recommendation update without
 * any button press. Finally it recreates the activity and expects the typed bonus and the same
 * results to come back.
 */
package com.privifen.aftertaxcalc.ui.bonus

import android.view.View
import android.widget.TextView
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.ui.ScreenProbe.field
import com.privifen.aftertaxcalc.ui.ScreenProbe.rowValue
import com.privifen.aftertaxcalc.ui.ScreenProbe.str
import com.privifen.aftertaxcalc.ui.ScreenProbe.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnnualBonusTest {

    @Test
    fun comparesStandaloneAndMergedAndKeepsInputsOnRecreation() {
        val controller = Robolectric.buildActivity(AnnualBonusActivity::class.java).setup()
        fun find(id: Int) = controller.get().findViewById<View>(id)
        // Each check reads both cards by row label and also requires the recommendation bar to be
        // on screen.
        fun check(standaloneTax: String, mergedTax: String, recommend: String) {
            assertEquals(standaloneTax, rowValue(find(R.id.standalone_card), str(R.string.bonus_standalone_tax)))
            assertEquals(mergedTax, rowValue(find(R.id.merged_card), str(R.string.bonus_merged_tax)))
            assertTrue(find(R.id.recommend_bar).isShown)
            assertEquals(recommend, (find(R.id.tv_recommend) as TextView).text.toString())
        }

        // Default bonus 100,000 beside 180,000 salary: standalone 10 % - 210 = 9,790; merged adds
        // 27,080 - 9,480 = 17,600; standalone is cheaper by 7,810.
        check("¥9,790.00", "¥17,600.00", str(R.string.bonus_recommend_standalone, "¥7,810.00"))
        assertEquals(
            str(R.string.bonus_formula_standalone, "¥100,000.00", "10.00%", "¥210.00"),
            rowValue(find(R.id.result_container), str(R.string.bonus_standalone_formula)),
        )

        // 40,000 beside 60,000 other income: standalone 10 % - 210 = 3,790; merged 40,000 x 10 % - 2,520 = 1,480.
        field(find(R.id.form_container), R.string.field_bonus_amount).type("40000")
        field(find(R.id.form_container), R.string.field_other_income).type("60000")
        check("¥3,790.00", "¥1,480.00", str(R.string.bonus_recommend_merged, "¥2,310.00"))
        // recreate saves and restores the instance state, so this catches inputs or results lost
        // on rotation.
        controller.recreate()
        assertEquals(40000.0, field(find(R.id.form_container), R.string.field_bonus_amount).value(), 0.0)
        check("¥3,790.00", "¥1,480.00", str(R.string.bonus_recommend_merged, "¥2,310.00"))
    }
}
