package com.renbera.general.appsetup

import com.renbera.general.home.HomeActivity
import com.renbera.stubs.AppHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {

    @Test
    fun startLoadsTheSetupFromTheSetupServerAndOpensHome() {
        AppHost().use { host ->
            val home = host.launch() as HomeActivity
            assertEquals(
                listOf("News", "Events", "Give", "Website", "Attendance", "Chat", "Inbox", "Resources"),
                home.appSetupManager.currentAppSetup?.features?.map { it.title }
            )
        }
    }
}
