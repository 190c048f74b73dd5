/*
 * Binds nav_module_row, one feature row of the menu: the row's ConstraintLayout, its title, an
 * expand arrow, and a plain View named isActive.
 */
package com.renbera.general.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.renbera.general.R

/** The views of layout nav_module_row. */
class NavModuleRowBinding private constructor(
    override val root: View,
    val rowLayout: ConstraintLayout,
    val navigationTitle: TextView,
    val expandArrow: ImageView,
    val isActive: View,
) : ViewBinding {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): NavModuleRowBinding {
            // Uses parent only for layout params, and the row is attached just when attachToParent
            // is true and parent is not null.
            val view = inflater.inflate(R.layout.nav_module_row, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun bind(view: View) = NavModuleRowBinding(
            view,
            ViewCompat.requireViewById(view, R.id.rowLayout),
            ViewCompat.requireViewById(view, R.id.navigationTitle),
            ViewCompat.requireViewById(view, R.id.expandArrow),
            ViewCompat.requireViewById(view, R.id.isActive),
        )
    }
}
