package com.privifen.aftertaxcalc.ui.calc

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.ui.widget.FormFieldView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Shared steps for the screen tests: reading drawn result rows, typing, picking and confirming. */
object ToolTestSupport {
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun str(id: Int, vararg args: Any): String = RuntimeEnvironment.getApplication().getString(id, *args)

    /** label -> value of each two-column row that ResultRenderer drew. */
    fun rows(container: View): List<Pair<String, String>> = (container as ViewGroup).children
        .filterIsInstance<LinearLayout>()
        .map { (it.getChildAt(0) as TextView).text.toString() to (it.getChildAt(1) as TextView).text.toString() }
        .toList()

    fun value(activity: Activity, labelRes: Int): String? =
        rows(activity.findViewById(R.id.result_container)).firstOrNull { it.first == str(labelRes) }?.second

    fun field(form: View, index: Int) = (form as ViewGroup).getChildAt(index) as FormFieldView

    fun FormFieldView.edit(): EditText = children.filterIsInstance<EditText>().first()

    /** Opens the SELECT field's dialog (the selector sits right after the label) and taps [index]. */
    fun FormFieldView.pick(index: Int) {
        getChildAt(1).performClick()
        idle()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
        idle()
    }

    fun confirmLatestDialog() {
        when (val d = ShadowDialog.getLatestDialog()) {
            is AlertDialog -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            else -> (d as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
    }

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity
}
