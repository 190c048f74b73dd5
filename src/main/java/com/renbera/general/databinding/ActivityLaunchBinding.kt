/*
 * Binds activity_launch, holding the poweredByVersion and developmentBanner texts next to the
 * root. Both inflate forms end in bind, which BaseActivity also calls by reflection on the view
 * that setContentView inflated.
 */
package com.renbera.general.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.renbera.general.R

/** The views of layout activity_launch. */
class ActivityLaunchBinding private constructor(
    override val root: View,
    val poweredByVersion: TextView,
    val developmentBanner: TextView,
) : ViewBinding {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityLaunchBinding {
            val view = inflater.inflate(R.layout.activity_launch, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun bind(view: View) = ActivityLaunchBinding(
            view,
            ViewCompat.requireViewById(view, R.id.poweredByVersion),
            ViewCompat.requireViewById(view, R.id.developmentBanner),
        )
    }
}
