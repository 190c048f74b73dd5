/*
 * Writes a debug log line on each ON_START and ON_STOP of whatever lifecycle this observer is
 * added to. The lifecycle library finds the annotated methods; nothing calls them directly.
 */
package com.renbera.helpers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.renbera.general.Log

/** Logs when the whole app comes to the foreground or goes to the background. */
class ForegroundBackgroundListener : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        Log.d("ForegroundBackground", "App in foreground")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {
        Log.d("ForegroundBackground", "App in background")
    }
}
