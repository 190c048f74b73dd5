/*
 * Binds nav_footer_row: the version, report and settings texts of the menu footer, found once
 * under its root.
 */
package com.renbera.general.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.renbera.general.R

/** The views of layout nav_footer_row. */
class NavFooterRowBinding private constructor(
    override val root: View,
    val versionText: TextView,
    val reportNavText: TextView,
    val menuFooterSettings: TextView,
) : ViewBinding {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): NavFooterRowBinding {
            // The row inflates against parent for its layout params but stays detached unless
            // attachToParent asks otherwise.
            val view = inflater.inflate(R.layout.nav_footer_row, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun bind(view: View) = NavFooterRowBinding(
            view,
            ViewCompat.requireViewById(view, R.id.versionText),
            ViewCompat.requireViewById(view, R.id.reportNavText),
            ViewCompat.requireViewById(view, R.id.menuFooterSettings),
        )
    }
}
