/*
 * Binds nav_header_row, the menu header. It holds the inbox, home and push buttons, a FACTS login
 * group and a logout group each with a label and a button, and the profile area with its picture,
 * placeholder icon, add-profile text and name. Both inflate forms end in bind, which looks every
 * view up once, so the fields stay fixed for the binding's lifetime.
 */
package com.renbera.general.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.renbera.general.R

/** The views of layout nav_header_row. */
class NavHeaderRowBinding private constructor(
    override val root: View,
    val menuInboxButton: ImageView,
    val menuHomeButton: ImageView,
    val menuPushButton: ImageView,
    val factsLoginLayout: LinearLayout,
    val factsLoginLabel: TextView,
    val factsLoginButton: ImageView,
    val factsLogoutLayout: LinearLayout,
    val factsLogoutLabel: TextView,
    val factsLogoutButton: ImageView,
    val menuProfile: LinearLayout,
    val menuProfileIconContainer: FrameLayout,
    val menuProfilePicture: ImageView,
    val menuProfileIconPlaceholder: ImageView,
    val menuAddProfile: TextView,
    val menuProfileName: TextView,
) : ViewBinding {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): NavHeaderRowBinding {
            // Inflated against parent for its layout params. The false flag keeps it detached, and
            // the next line adds it only when attachToParent is true and parent is not null.
            val view = inflater.inflate(R.layout.nav_header_row, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun bind(view: View) = NavHeaderRowBinding(
            view,
            ViewCompat.requireViewById(view, R.id.menuInboxButton),
            ViewCompat.requireViewById(view, R.id.menuHomeButton),
            ViewCompat.requireViewById(view, R.id.menuPushButton),
            ViewCompat.requireViewById(view, R.id.factsLoginLayout),
            ViewCompat.requireViewById(view, R.id.factsLoginLabel),
            ViewCompat.requireViewById(view, R.id.factsLoginButton),
            ViewCompat.requireViewById(view, R.id.factsLogoutLayout),
            ViewCompat.requireViewById(view, R.id.factsLogoutLabel),
            ViewCompat.requireViewById(view, R.id.factsLogoutButton),
            ViewCompat.requireViewById(view, R.id.menuProfile),
            ViewCompat.requireViewById(view, R.id.menuProfileIconContainer),
            ViewCompat.requireViewById(view, R.id.menuProfilePicture),
            ViewCompat.requireViewById(view, R.id.menuProfileIconPlaceholder),
            ViewCompat.requireViewById(view, R.id.menuAddProfile),
            ViewCompat.requireViewById(view, R.id.menuProfileName),
        )
    }
}
