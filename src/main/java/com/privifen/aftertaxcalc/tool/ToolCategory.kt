/*
 * Tool groups, each tied to a string resource for its displayed title.
 */
package com.privifen.aftertaxcalc.tool

import androidx.annotation.StringRes
import com.privifen.aftertaxcalc.R

enum class ToolCategory(@StringRes val titleRes: Int) {
    INCOME(R.string.category_income),
    WEALTH(R.string.category_wealth),
    LIFE(R.string.category_life),
    RETIRE(R.string.category_retire),
}
