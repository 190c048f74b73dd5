/*
 * Common type for the binding classes, so that base screens can hold any of them and reach its
 * root.
 */
package com.renbera.general.databinding

import android.view.View

/** A layout's views, looked up once; written by hand for each layout that the code binds. */
interface ViewBinding {
    val root: View
}
