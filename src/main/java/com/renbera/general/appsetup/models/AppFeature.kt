/*
 * Describes one feature from the setup JSON, possibly with nested child features, and serves as a
 * menu list item. Gson fills the plain fields and skips the @Transient ones, which the menu code
 * sets each time it lays the features out. toMyModule copies a subset of the fields into a
 * MyModule.
 */
package com.renbera.general.appsetup.models

import com.renbera.general.MyModule
import com.renbera.general.navigation.NavigationAdapter
import com.renbera.helpers.ListItem

/** One feature of the app setup, shown as a row of the side menu. */
class AppFeature : ListItem {
    var id: String = ""
    var featureType: String? = null
    var title: String? = null
    var url: String? = null
    var refreshUrl: String? = null
    var externalLink = false
    var openLinksExternally = false
    var useEventFeed = false
    var useVisualFeed = false
    var welcome: String? = null
    var createdCopy: String? = null
    var barcodeFormat: String? = null
    var headerImage: Image? = null
    var headerImageWide: Image? = null
    var tileImage: Image? = null
    var urlList: List<ConfigUrl>? = null
    var ccbEndpoint: String? = null
    var ccbUsername: String? = null
    var ccbPassword: String? = null
    var childFeatures: List<AppFeature>? = null

    /** Set when the menu places this feature under its parent; level 1 is a direct child. */
    @Transient
    var parentFeatureId: String? = null
    @Transient
    var childLevel = 0
    @Transient
    var isExpanded = false

    /**
     * Returns the ordinal of Module, the list item type that marks this item as a feature row.
     */
    override fun getItemType() = NavigationAdapter.Type.Module.ordinal

    /**
     * useEventFeed becomes MyModule's calendarEventFeed.
     */
    fun toMyModule() =
        MyModule(id, title, featureType, useEventFeed, ccbEndpoint, ccbUsername, ccbPassword)
}
