package com.renbera.general

/**
 * Groups app-wide constants; the launch view model picks one NavDestination once the setup has
 * loaded.
 */
object Constants {
    /** Where the launch screen goes once the app setup is loaded. */
    enum class NavDestination {
        Onboarding,
        HomeActivity,
        AppSearch,
        NotificationDestination
    }
}
