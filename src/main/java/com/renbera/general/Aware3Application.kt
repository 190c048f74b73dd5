/*
 * Holds the process-wide application object. onCreate stores it in the companion's instance so
 * that static helpers can reach it, and appSetupManager is built on first use and then shared.
 * hasInternet reads instance, so it must not run before onCreate has set it.
 */
package com.renbera.general

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import com.renbera.general.appsetup.AppSetupManager

class Aware3Application : Application() {

    /** The one AppSetupManager that every screen and view model of the app shares. */
    val appSetupManager by lazy { AppSetupManager(this) }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: Aware3Application
            private set

        /** True when the device has a network that reaches the internet. */
        @JvmStatic
        fun hasInternet(): Boolean {
            val connectivity = instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            @Suppress("DEPRECATION")
            return connectivity.activeNetworkInfo?.isConnected == true
        }
    }
}
