package com.renbera.stubs

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.renbera.general.appsetup.LaunchActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host's part of a start, done under Robolectric as a device would: starts the stand-in
 * servers on 127.0.0.1, points the app's settings at them, grants INTERNET (a declared
 * permission), launches screens and starts each screen that the app starts.
 */
class AppHost(
    val setupServer: SetupServerStub = SetupServerStub(),
    val factsServer: FactsServerStub = FactsServerStub()
) : AutoCloseable {
    val app: Application = RuntimeEnvironment.getApplication()

    /** Every intent that the app started, in order, and the screens started from them. */
    val started = mutableListOf<Intent>()
    val screens = mutableListOf<Activity>()

    init {
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            .putString("setup_server_url", setupServer.url)
            .putString("facts_server_url", factsServer.url)
            .putString("image_server_url", setupServer.url)
            .commit()
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
    }

    /** Launches the app's start screen with [intent] and returns the screen that ends on top. */
    fun launch(intent: Intent = Intent(app, LaunchActivity::class.java), quietMillis: Long = 1000): Activity =
        settle(Robolectric.buildActivity(LaunchActivity::class.java, intent).setup().get(), quietMillis)

    /** Starts [intent]'s screen as the device would and returns the screen that ends on top. */
    fun start(intent: Intent): Activity = settle(startScreen(intent)!!)

    /**
     * Runs the main looper, waiting for the app's background work, and starts each screen of the
     * app that is started, until nothing has happened for [quietMillis]; returns the top screen.
     */
    fun settle(from: Activity, quietMillis: Long = 1000): Activity {
        var top = from
        val looper = shadowOf(Looper.getMainLooper())
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() - quietSince < quietMillis) {
            val busy = !looper.isIdle
            looper.idle()
            val next = shadowOf(app).nextStartedActivity
            if (next != null) {
                started += next
                startScreen(next)?.let {
                    screens += it
                    top = it
                }
            }
            if (busy || next != null) quietSince = System.currentTimeMillis() else Thread.sleep(10)
        }
        return top
    }

    private fun startScreen(intent: Intent): Activity? {
        val name = intent.component?.className ?: return null
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(name) as Class<out Activity>
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    override fun close() {
        setupServer.close()
        factsServer.close()
    }
}
