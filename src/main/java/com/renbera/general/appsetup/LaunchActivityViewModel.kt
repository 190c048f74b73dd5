/*
 * Drives the launch screen. initApp loads the setup on a background thread; onSetupLoaded then
 * runs on the main thread and publishes either a status or a destination for the screen's
 * observers. initialModuleId must be set before initApp for a notification launch to take
 * precedence.
 */
package com.renbera.general.appsetup

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.renbera.general.Constants
import com.renbera.general.appsetup.models.AppSetup
import com.renbera.general.base.BaseViewModel
import com.renbera.helpers.DotVersion
import kotlin.concurrent.thread

class LaunchActivityViewModel(application: Application) : BaseViewModel(application) {
    val navDestination = MutableLiveData<Constants.NavDestination>()
    /** Set only for a known state: "setupFailed", "cancelled" or "updateNeeded". */
    val appStatus = MutableLiveData<String?>()
    /** The failure's own message when the setup could not be loaded. */
    var appStatusLoadingMessage = ""
    var isNavigating = false
    var initialModuleId: String? = null
    var pushMessageText = ""
    var pushMessageId = ""

    /** Loads the app setup in the background, then decides on the main thread where to go. */
    fun initApp() {
        thread {
            val result = runCatching { appSetupManager.loadAppSetup() }
            // LiveData.value may be set only on the main thread, so the result is posted there.
            Handler(Looper.getMainLooper()).post { onSetupLoaded(result) }
        }
    }

    private fun onSetupLoaded(result: Result<AppSetup>) {
        // Any failure, from the network or from parsing, ends here with "setupFailed", and no
        // destination is set.
        val setup = result.getOrElse {
            appStatusLoadingMessage = it.message ?: ""
            appStatus.value = "setupFailed"
            return
        }
        when {
            setup.disabled -> appStatus.value = "cancelled"
            // A missing minimum version is compared as "0".
            DotVersion(setup.minimumAppVersion ?: "0") > DotVersion(APP_VERSION) -> appStatus.value = "updateNeeded"
            initialModuleId != null -> navDestination.value = Constants.NavDestination.NotificationDestination
            setup.requiresAppSearch -> navDestination.value = Constants.NavDestination.AppSearch
            appSetupManager.needsOnboarding() -> navDestination.value = Constants.NavDestination.Onboarding
            else -> navDestination.value = Constants.NavDestination.HomeActivity
        }
    }

    companion object {
        const val APP_VERSION = "45.10.0"
    }
}
