/*
 * Three side-menu rows that carry no data. Each reports the ordinal of its NavigationAdapter.Type
 * entry as its view type, so reordering that enum changes the numbers these rows give.
 */
package com.renbera.general.navigation

import com.renbera.helpers.ListItem

/** The side menu's header row. */
class MenuHeaderItem : ListItem {
    override fun getItemType() = NavigationAdapter.Type.Header.ordinal
}

/** The side menu's row for the loaded audio item. */
class MenuMediaPlayerItem : ListItem {
    override fun getItemType() = NavigationAdapter.Type.MediaPlayer.ordinal
}

/** The side menu's footer row. */
class MenuFooterItem : ListItem {
    override fun getItemType() = NavigationAdapter.Type.Footer.ordinal
}
