/*
 * Binds activity_home: its notificationMessage text and navigationRecycler list, found once under
 * the root. Both inflate forms build the view and always pass it on to bind.
 */
package com.renbera.general.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R

/** The views of layout activity_home. */
class ActivityHomeBinding private constructor(
    override val root: View,
    val notificationMessage: TextView,
    val navigationRecycler: RecyclerView,
) : ViewBinding {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityHomeBinding {
            // The parent supplies layout params during inflation, and attaching happens only when
            // attachToParent is true and parent is not null.
            val view = inflater.inflate(R.layout.activity_home, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun bind(view: View) = ActivityHomeBinding(
            view,
            ViewCompat.requireViewById(view, R.id.notificationMessage),
            ViewCompat.requireViewById(view, R.id.navigationRecycler),
        )
    }
}
