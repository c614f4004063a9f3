/*
 * Wraps a single-choice Material dialog. A tap dismisses it and reports the index; Cancel closes
 * it without calling back.
 */
package com.privifen.aftertaxcalc.ui.widget

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.privifen.aftertaxcalc.R

/** SELECT 字段的单选弹窗：点选即关闭并回调所选下标。 */
object SelectDialog {

    fun show(
        context: Context,
        title: CharSequence,
        labels: List<CharSequence>,
        selectedIndex: Int,
        onSelected: (Int) -> Unit,
    ) {
        MaterialAlertDialogBuilder(context, R.style.ThemeOverlay_TaxCalc_Dialog)
            .setTitle(title)
            .setSingleChoiceItems(labels.toTypedArray(), selectedIndex) { dialog, which ->
                dialog.dismiss()
                // which is the position in labels; a selectedIndex of -1 shows no item checked.
                onSelected(which)
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }
}
