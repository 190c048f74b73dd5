/*
 * Binds fragment_attendance: the school, term, class and code spinners with their layouts, a frame
 * for the student slider, a progress bar, the attendance list, and four texts for the empty,
 * error, past-due and not-enabled states. Every inflate path ends in bind, which looks each view
 * up once so that callers reach them as fields.
 */
package com.renbera.general.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R

/** The views of layout fragment_attendance. */
class FragmentAttendanceBinding private constructor(
    override val root: View,
    val schoolSelectorLayout: LinearLayout,
    val schoolSelector: Spinner,
    val schoolSpinnerIndicator: ImageView,
    val studentSliderFragment: FrameLayout,
    val flowLayout: LinearLayout,
    val termSelector: Spinner,
    val classSelector: Spinner,
    val codeSelector: Spinner,
    val loadingIcon: ProgressBar,
    val attendanceRecycler: RecyclerView,
    val emptyState: TextView,
    val errorState: TextView,
    val accountPastDueState: TextView,
    val attendanceNotEnabledState: TextView,
) : ViewBinding {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentAttendanceBinding {
            // Passing parent while inflating gives the root the parent's layout params; the next
            // line attaches it only when attachToParent is true and parent is not null.
            val view = inflater.inflate(R.layout.fragment_attendance, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun bind(view: View) = FragmentAttendanceBinding(
            view,
            ViewCompat.requireViewById(view, R.id.schoolSelectorLayout),
            ViewCompat.requireViewById(view, R.id.schoolSelector),
            ViewCompat.requireViewById(view, R.id.schoolSpinnerIndicator),
            ViewCompat.requireViewById(view, R.id.studentSliderFragment),
            ViewCompat.requireViewById(view, R.id.flowLayout),
            ViewCompat.requireViewById(view, R.id.termSelector),
            ViewCompat.requireViewById(view, R.id.classSelector),
            ViewCompat.requireViewById(view, R.id.codeSelector),
            ViewCompat.requireViewById(view, R.id.loadingIcon),
            ViewCompat.requireViewById(view, R.id.attendanceRecycler),
            ViewCompat.requireViewById(view, R.id.emptyState),
            ViewCompat.requireViewById(view, R.id.errorState),
            ViewCompat.requireViewById(view, R.id.accountPastDueState),
            ViewCompat.requireViewById(view, R.id.attendanceNotEnabledState),
        )
    }
}
