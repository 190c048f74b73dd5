/*
 * Keeps the latest crash-report values in one process-wide map. Each addCrashData call overwrites
 * the feature id and end-user id entries, and stores null when the feature or user is absent.
 */
package com.renbera.helpers

import com.renbera.general.appsetup.AppSetupManager

/**
 * Stand-in for the crash reporting service: the data that would be attached to crash reports is
 * kept here in memory, and nothing is sent.
 */
object CrashHelper {
    val crashData = mutableMapOf<String, String?>()

    fun addCrashData(appSetupManager: AppSetupManager) {
        crashData["currentFeature"] = appSetupManager.getCurrentFeature()?.id
        crashData["endUserId"] = appSetupManager.currentUser?.endUserId
    }
}
