/*
 * Persists one AppAuth AuthState as JSON under a single key in a private preferences file. current
 * deserializes on every read and falls back to a fresh, unauthorized AuthState when nothing is
 * stored.
 */
package com.renbera.modules.factsfamily.api

import android.content.Context
import net.openid.appauth.AuthState

/** Keeps the FACTS sign-in (an AppAuth AuthState) in the app's preferences. */
class AuthStateManager(context: Context) {
    private val prefs = context.getSharedPreferences("facts_auth", Context.MODE_PRIVATE)

    val current: AuthState
        get() = prefs.getString(KEY_STATE, null)?.let { AuthState.jsonDeserialize(it) } ?: AuthState()

    fun replace(state: AuthState) {
        // apply writes to disk later, but the in-memory preferences change at once, so the next
        // read of current already sees the new state.
        prefs.edit().putString(KEY_STATE, state.jsonSerializeString()).apply()
    }

    /** Signs FACTS out: the stored sign-in is dropped. */
    fun logout() {
        prefs.edit().remove(KEY_STATE).apply()
    }

    private companion object {
        const val KEY_STATE = "state"
    }
}
