/*
 * Forwards debug messages to android.util.Log.d under the caller's tag.
 */
package com.renbera.general

/** The app's debug log, written to the device log. */
object Log {
    fun d(tag: String, message: String) {
        android.util.Log.d(tag, message)
    }
}
