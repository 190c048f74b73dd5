/*
 * Carries a feature's id, title, type, event-feed flag and CCB connection settings.
 * AppFeature.toMyModule fills it, and the getters hand the values back unchanged.
 */
package com.renbera.general

/** A feature seen as a module: what the version checks and the CCB screens read. */
class MyModule(
    private val moduleId: String?,
    private val moduleTitle: String?,
    private val moduleType: String?,
    val calendarEventFeed: Boolean,
    private val ccbEndpoint: String?,
    private val ccbUsername: String?,
    private val ccbPassword: String?
) {
    /**
     * Getter functions stand in for public properties, and every value they return may be null.
     */
    fun getModuleId() = moduleId
    fun getModuleTitle() = moduleTitle
    fun getModuleType() = moduleType
    fun getCCBEndpoint() = ccbEndpoint
    fun getCCBUsername() = ccbUsername
    fun getCCBPassword() = ccbPassword
}
