/*
 * Keeps the loaded app setup and the current feature in memory and answers questions about them.
 * loadAppSetup must succeed before the other queries give real answers: until then currentAppSetup
 * is null, and they return null, false or empty results. getSingleFeature and setCurrentFeature
 * both move the current feature, which HomeActivity reads for its problem report.
 */
package com.renbera.general.appsetup

import android.content.Context
import com.google.gson.Gson
import com.renbera.general.Aware3Application
import com.renbera.general.R
import com.renbera.general.appsetup.models.AppFeature
import com.renbera.general.appsetup.models.AppSetup
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException

/**
 * Loads the app setup from the setup server and answers what the screens ask of it. The server's
 * address is the "setup_server_url" setting: the app's "settings" preference, else the string
 * resource of that name.
 */
class AppSetupManager(private val context: Context) {
    var currentAppSetup: AppSetup? = null
    private var currentFeature: AppFeature? = null

    val currentUser get() = currentAppSetup?.currentUser

    /**
     * Read anew on every access, so a changed setting takes effect on the next load.
     */
    private val settings get() = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /** The image server's address: the "image_server_url" setting, else the string resource. */
    val imageServerUrl get() = settings.getString("image_server_url", context.getString(R.string.image_server_url))!!

    /** Fetches the setup over HTTP (blocking: call it off the main thread) and keeps it. */
    fun loadAppSetup(): AppSetup {
        // Fails fast with IOException when no network is connected, before any URL is built.
        if (!Aware3Application.hasInternet()) throw IOException("Not Connected")
        // "/appsetup" is appended to the configured address as is, so a trailing slash in the
        // setting gives a double slash.
        val url = URL(settings.getString("setup_server_url", context.getString(R.string.setup_server_url)) + "/appsetup")
        val connection = url.openConnection() as HttpURLConnection
        try {
            // Reading responseCode sends the request. Any status other than 200 becomes an
            // IOException that carries the code and message, and currentAppSetup keeps its
            // previous value.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP ${connection.responseCode} ${connection.responseMessage}")
            }
            // Gson fills the AppSetup fields by name, and currentAppSetup is replaced only after
            // parsing succeeds.
            val setup = Gson().fromJson(connection.inputStream.reader().readText(), AppSetup::class.java)
            currentAppSetup = setup
            return setup
        } catch (e: UnknownHostException) {
            throw IOException("Unable to resolve host \"${url.host}\": No address associated with hostname", e)
        } finally {
            // Runs on every path, on success and on a throw.
            connection.disconnect()
        }
    }

    /** Finds a feature by id, children included, and makes it the current feature. */
    fun getSingleFeature(id: String): AppFeature? {
        // Searches depth-first, parents before children: a feature whose id matches wins over any
        // deeper match, and the first match in list order is returned.
        fun find(features: List<AppFeature>?): AppFeature? =
            features?.firstNotNullOfOrNull { if (it.id == id) it else find(it.childFeatures) }
        // Only a found feature replaces currentFeature; a miss leaves it as it was and returns
        // null.
        return find(currentAppSetup?.features)?.also { currentFeature = it }
    }

    fun getCurrentFeature() = currentFeature

    fun setCurrentFeature(feature: AppFeature?) {
        currentFeature = feature
    }

    fun needsOnboarding(): Boolean {
        val id = currentAppSetup?.onboarding?.id ?: return false
        // The key is built from the onboarding id, so a setup with a different id reads a
        // different flag, and a setup without onboarding never needs it.
        return !settings.getBoolean("onboarding_completed_$id", false)
    }

    fun isChatEnabled() = currentAppSetup?.enabledFeatures?.contains("chat") == true

    /**
     * A missing setup counts as zero unread notifications.
     */
    fun hasUnreadNotifications() = (currentAppSetup?.unreadNotifications ?: 0) > 0

    fun isInAppProfileDisabled() = currentAppSetup?.inAppProfileDisabled == true

    /** True when any feature, or a child of one, is a FACTS feature (sis-* or attendance). */
    fun hasFactsFeaturesEnabled(): Boolean {
        // Recurses into childFeatures. For example, a group whose only child has type "sis-grades"
        // makes the result true.
        fun isFacts(features: List<AppFeature>?): Boolean = features.orEmpty().any {
            it.featureType?.startsWith("sis-") == true || it.featureType == "attendance" || isFacts(it.childFeatures)
        }
        return isFacts(currentAppSetup?.features)
    }

    /** Group features are the ones with child features; their menu rows expand and collapse. */
    fun isGroupFeature(feature: AppFeature) = !feature.childFeatures.isNullOrEmpty()
}
