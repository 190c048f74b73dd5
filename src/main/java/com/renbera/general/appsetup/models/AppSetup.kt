/*
 * Plain classes that Gson fills from the setup server's JSON. Fields absent from the JSON keep the
 * defaults set here: false, 0 or null. AppSetup is the root, and the smaller classes are its
 * nested parts.
 */
package com.renbera.general.appsetup.models

import android.graphics.Bitmap

/** The app setup that the setup server serves, read field by field from its JSON. */
class AppSetup {
    /** True when the app has been disabled. */
    var disabled = false
    /** The lowest app version that may run this setup, e.g. "40.0.0". */
    var minimumAppVersion: String? = null
    /** True when the user must first choose which app to load. */
    var requiresAppSearch = false
    var onboarding: Onboarding? = null
    var configuration: Configuration? = null
    var features: List<AppFeature>? = null
    /** Feature types switched on for this app, e.g. "chat". */
    var enabledFeatures: List<String>? = null
    var currentUser: User? = null
    var unreadNotifications = 0
    var chatUnreadMessages = 0
    var inAppProfileDisabled = false
}

class Onboarding {
    var id: String? = null
}

class Configuration {
    var homeBackgroundImage: Image? = null
    var headerBannerImage: Image? = null
}

class Image {
    var url: String? = null
}

class ConfigUrl {
    var title: String? = null
    var url: String? = null
}

class User {
    var endUserId: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var profilePhotoUrl: String? = null
    @Transient
    var selectedProfilePhoto: Bitmap? = null
}
