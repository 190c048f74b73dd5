/*
 * Looks up the attendanceContainer view of activity_attendance once and keeps it next to the root.
 * inflate creates the layout and hands it to bind.
 */
package com.renbera.general.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.renbera.general.R

/** The views of layout activity_attendance. */
class ActivityAttendanceBinding private constructor(
    override val root: View,
    val attendanceContainer: FrameLayout,
) : ViewBinding {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityAttendanceBinding {
            // Inflating against parent without attaching gives the root the parent's layout
            // params, and the next line attaches it only on request.
            val view = inflater.inflate(R.layout.activity_attendance, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * requireViewById throws IllegalArgumentException when the id is missing, so a wrong
         * layout fails at bind time.
         */
        @JvmStatic
        fun bind(view: View) = ActivityAttendanceBinding(
            view,
            ViewCompat.requireViewById(view, R.id.attendanceContainer),
        )
    }
}
