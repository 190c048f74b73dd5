/*
 * Binds nav_media_row, the menu's media row: album art, a play/pause button, and the now-playing
 * and item-name texts.
 */
package com.renbera.general.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.renbera.general.R

/** The views of layout nav_media_row. */
class NavMediaRowBinding private constructor(
    override val root: View,
    val album: ImageView,
    val playPause: ImageView,
    val nowPlaying: TextView,
    val itemName: TextView,
) : ViewBinding {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): NavMediaRowBinding {
            // Inflated with parent for its layout params and attached only when attachToParent is
            // true and parent exists.
            val view = inflater.inflate(R.layout.nav_media_row, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun bind(view: View) = NavMediaRowBinding(
            view,
            ViewCompat.requireViewById(view, R.id.album),
            ViewCompat.requireViewById(view, R.id.playPause),
            ViewCompat.requireViewById(view, R.id.nowPlaying),
            ViewCompat.requireViewById(view, R.id.itemName),
        )
    }
}
