/*
 * Reports unread chat from the current app setup. A missing setup or a null count reads as nothing
 * unread.
 */
package com.renbera.modules.chat

import com.renbera.general.appsetup.AppSetupManager

/** The user's chat state, as the app setup reports it. */
class ChatManager(private val appSetupManager: AppSetupManager) {
    fun hasUnread() = (appSetupManager.currentAppSetup?.chatUnreadMessages ?: 0) > 0
}
