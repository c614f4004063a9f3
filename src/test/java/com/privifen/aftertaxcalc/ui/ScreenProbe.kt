package com.privifen.aftertaxcalc.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.ui.widget.FormFieldView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Reads and drives the app's real views in tests. */
object ScreenProbe {

    fun str(@StringRes id: Int, vararg args: Any): String =
        RuntimeEnvironment.getApplication().run { if (args.isEmpty()) getString(id) else getString(id, *args) }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun descendants(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { descendants(v.getChildAt(it)) } else emptyList()

    /** Non-empty texts of the TextViews that are visible (with every ancestor below [root] visible). */
    fun visibleTexts(root: View): List<String> =
        if (root.visibility != View.VISIBLE) emptyList()
        else if (root is ViewGroup) (0 until root.childCount).flatMap { visibleTexts(root.getChildAt(it)) }
        else listOfNotNull((root as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() })

    /** The form field whose label reads [label]. */
    fun field(root: View, @StringRes label: Int): FormFieldView = descendants(root).filterIsInstance<FormFieldView>()
        .single { (it.getChildAt(0) as TextView).text == str(label) }

    fun FormFieldView.type(text: String) = descendants(this).filterIsInstance<EditText>().single().setText(text)

    /** Opens a SELECT field's picker and taps option [index]. */
    fun FormFieldView.pick(index: Int) {
        getChildAt(1).performClick()
        idle()
        val list: ListView = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
        idle()
    }

    /** Value column of the result row (ResultRenderer) labelled [label]. */
    fun rowValue(container: View, label: String): String = descendants(container).filterIsInstance<LinearLayout>()
        .first { it.childCount == 2 && (it.getChildAt(0) as? TextView)?.text == label }
        .let { (it.getChildAt(1) as TextView).text.toString() }

    /** Rows of a ResultRenderer container (dividers left out). */
    fun rowCount(container: ViewGroup): Int = (0 until container.childCount).count { container.getChildAt(it).javaClass != View::class.java }

    /** label -> value of each two-column row that ResultRenderer drew. */
    fun rows(container: View): List<Pair<String, String>> = (container as ViewGroup).children
        .filterIsInstance<LinearLayout>()
        .map { (it.getChildAt(0) as TextView).text.toString() to (it.getChildAt(1) as TextView).text.toString() }
        .toList()

    fun value(activity: Activity, labelRes: Int): String? =
        rows(activity.findViewById(R.id.result_container)).firstOrNull { it.first == str(labelRes) }?.second

    /** The form field at [index] of a form container. */
    fun fieldAt(form: View, index: Int) = (form as ViewGroup).getChildAt(index) as FormFieldView

    fun FormFieldView.edit(): EditText = children.filterIsInstance<EditText>().first()

    fun confirmLatestDialog() {
        when (val d = ShadowDialog.getLatestDialog()) {
            is AlertDialog -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            else -> (d as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
    }

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity
}
