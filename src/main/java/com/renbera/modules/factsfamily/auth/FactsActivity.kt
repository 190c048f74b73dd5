/*
 * Gates a destination intent behind a stored sign-in. A stored state that is authorized and not
 * due for a refresh goes straight through. Otherwise signIn runs on a background thread and, on
 * success, the new state is saved before the destination opens. On failure the screen stays open
 * and shows the error.
 */
package com.renbera.modules.factsfamily.auth

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.renbera.modules.factsfamily.api.AuthStateManager
import com.renbera.modules.factsfamily.api.FactsApiService
import kotlin.concurrent.thread

/**
 * The FACTS sign-in gate: signed in, it opens the "factsDestinationIntent" extra and finishes;
 * otherwise it signs in at the FACTS sign-in service first.
 */
class FactsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("com.aware3.module.title")
        val message = TextView(this).apply { text = "Signing in to FACTS…" }
        setContentView(message)
        val authStateManager = AuthStateManager(this)
        // Each read of current deserializes the state again; needsTokenRefresh is true when the
        // access token is missing or about to expire.
        if (authStateManager.current.isAuthorized && !authStateManager.current.needsTokenRefresh) {
            openDestination()
            return
        }
        thread {
            val signIn = runCatching { FactsApiService(this).signIn() }
            runOnUiThread {
                signIn.onSuccess {
                    // Saved before opening, so the destination's API calls find the new token.
                    authStateManager.replace(it)
                    openDestination()
                }.onFailure {
                    message.text = "FACTS sign-in failed: ${it.message}"
                }
            }
        }
    }

    private fun openDestination() {
        @Suppress("DEPRECATION")
        intent.getParcelableExtra<Intent>("factsDestinationIntent")?.let { startActivity(it) }
        // Finishes whether or not a destination extra was present, so a missing extra just closes
        // the gate.
        finish()
    }
}
