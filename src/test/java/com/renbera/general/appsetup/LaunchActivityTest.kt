/*
 * Drives LaunchActivity under Robolectric through an AppHost and checks each way a launch can end.
 * It can open home, onboarding, app search or a notification's module, or it can stop on an alert
 * dialog that finishes the activity when its button is tapped. Most tests serve appsetup.json as
 * is, or after a JSON edit applied through served, then launch and compare the texts of the
 * topmost dialog. Every host is opened inside use, so it is closed even when an assertion fails.
 */
package com.renbera.general.appsetup

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.common.ConnectionResult
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renbera.general.home.HomeActivity
import com.renbera.modules.appsearch.AppSearchActivity
import com.renbera.modules.onboarding.OnboardingActivity
import com.renbera.modules.webview.WebviewActivity
import com.renbera.stubs.AppHost
import com.renbera.stubs.SetupServerStub
import com.renbera.stubs.ShadowGoogleApiAvailability
import com.renbera.stubs.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {

    /**
     * Runs after every test because ShadowGoogleApiAvailability.availability lives on the shadow
     * class, not on a host. Without the reset, the unusable result set by
     * unusablePlayServicesStopTheSetup would reach later launches.
     */
    @After
    fun usablePlayServices() = ShadowGoogleApiAvailability.reset()

    /**
     * Parses the bundled appsetup.json and lets change edit the root object in place, since apply
     * returns that same object. The result is then served through a SetupServerStub. For example,
     * served { addProperty("disabled", true) } serves the normal setup plus one flag.
     */
    private fun served(change: JsonObject.() -> Unit) =
        AppHost(SetupServerStub(JsonParser.parseString(StubServer.readData("appsetup.json")).asJsonObject.apply(change).toString()))

    /**
     * Walks depth-first in child order, so an alert reads as title, message, then buttons. Empty
     * TextViews are dropped so that blank views do not shift the expected lists.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts of the dialog on top, or empty when none shows. */
    private fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) }.orEmpty()

    /**
     * Clicks the first TextView in the latest dialog whose text equals button, then idles the main
     * looper. The idle lets posted work, such as finishing the activity, run before the caller
     * asserts.
     */
    private fun click(button: String) {
        fun find(view: View): View? = if (view is TextView && view.text.toString() == button) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        // Throws if no dialog exists or no view has that text, so a wrong button label fails the
        // test at once.
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun startLoadsTheSetupFromTheSetupServerAndOpensHome() {
        AppHost().use { host ->
            val home = host.launch() as HomeActivity
            // The default host serves appsetup.json unchanged, so its eight top-level feature
            // titles must reach HomeActivity's app setup in this order.
            assertEquals(
                listOf("News", "Events", "Give", "Website", "Attendance", "Chat", "Inbox", "Resources"),
                home.appSetupManager.currentAppSetup?.features?.map { it.title }
            )
            // A second LaunchActivity, built directly and settled, is taken through pause, stop
            // and destroy. After destroy, neither navDestination nor appStatus may still have an
            // observer.
            val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup()
            host.settle(launch.get())
            launch.pause().stop().destroy()
            assertFalse(launch.get().viewModel.run { navDestination.hasObservers() || appStatus.hasObservers() })
        }
    }

    @Test
    fun onboardingOpensOnceEveryImageLoadedOrFailed() {
        // The larger quietMillis leaves time for every onboarding image to load or fail, which
        // must happen before OnboardingActivity opens.
        served { add("onboarding", JsonParser.parseString("""{"id":"welcome"}""")) }.use { host ->
            assertTrue(host.launch(quietMillis = 3000) is OnboardingActivity)
        }
    }

    @Test
    fun appSearchOpensWhenTheSetupAsksForIt() {
        served { addProperty("requiresAppSearch", true) }.use { host ->
            assertTrue(host.launch() is AppSearchActivity)
        }
    }

    @Test
    fun notificationOpensHomeWithTheMessageAndItsModule() {
        AppHost().use { host ->
            val launch = Intent(host.app, LaunchActivity::class.java)
                .putExtra("notification_id", "n-7")
                .putExtra("notification_message", "Early dismissal today")
                .putExtra("notification_module_id", "f-web")
            // The launch ends on the module's WebviewActivity rather than on home, because home
            // opens f-web itself after reading the forwarded extras.
            assertTrue(host.launch(launch) is WebviewActivity)
            // The home screen stays beneath the module, so it is the first entry in host.screens.
            val home = host.screens.first() as HomeActivity
            // LaunchActivity forwards the extras under new keys: notification_module_id becomes
            // notificationModuleId, notification_id becomes notificationMessageId, and
            // showNotification is set to true.
            assertEquals("f-web", home.intent.getStringExtra("notificationModuleId"))
            assertEquals("n-7", home.intent.getStringExtra("notificationMessageId"))
            assertTrue(home.intent.getBooleanExtra("showNotification", false))
            assertEquals("Early dismissal today", home.binding.notificationMessage.text.toString())
            // Opening the module also makes it the current feature of home's app setup manager.
            assertEquals("f-web", home.appSetupManager.getCurrentFeature()?.id)
        }
    }

    @Test
    fun disabledAppAndOutdatedAppShowTheirAlerts() {
        // Each served block gets its own host, so the disabled flag does not carry into the
        // version check below.
        served { addProperty("disabled", true) }.use { host ->
            val launch = host.launch()
            assertEquals(listOf("App Disabled", "This app has been disabled. Please check back soon!", "Ok"), dialog())
            click("Ok")
            assertTrue(launch.isFinishing)
        }
        // 45.11.0 is one minor version above the 45.10.0 shown in the version footer test. The app
        // therefore counts as out of date, and the alert offers Cancel and Update.
        served { addProperty("minimumAppVersion", "45.11.0") }.use { host ->
            host.launch()
            assertEquals(listOf("Update Needed", "This app is out of date. Please update it in the Marketplace.", "Cancel", "Update"), dialog())
        }
    }

    @Test
    fun setupFailureShowsTheMappedMessage() {
        AppHost().use { host ->
            host.app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("setup_server_url", "http://no-such-host.invalid").commit()
            host.launch()
            assertTrue(dialog().contains("Network connection error: Host not found. Please try again later. Exiting app."))
            // The second launch gives a live LaunchActivity, whose view model the loop below
            // drives directly.
            val launch = host.launch() as LaunchActivity
            val generic = "Unable to load app setup.  An error occurred while attempting to configure the app.  Exiting app."
            // Keys are loading messages and values are the texts they must produce. Matching is
            // case-sensitive, so "not connected" falls to the unexpected-error text, and an empty
            // message gets the generic text.
            mapOf(
                "HTTP 500 Internal Server Error" to "HTTP 500: Server error, please try again later.",
                "Not Connected" to "Internet connection not available. Please check your settings and try again.",
                "not connected" to "Unexpected error, please try again later.",
                "" to generic
            ).forEach { (message, shown) ->
                launch.viewModel.appStatusLoadingMessage = message
                // The message is set first, so the observer that reacts to setupFailed reads it
                // and shows a new dialog for each pass.
                launch.viewModel.appStatus.value = "setupFailed"
                assertEquals(listOf("Application setup Failed!", shown, "Close App"), dialog())
            }
            // A status the activity does not recognise also shows the failure alert, with the
            // generic text.
            launch.viewModel.appStatus.value = "unknown"
            assertEquals(listOf("Application setup Failed!", generic, "Close App"), dialog())
            click("Close App")
            assertTrue(launch.isFinishing)
        }
    }

    @Test
    fun noNetworkShowsTheAlertAndExits() {
        AppHost().use { host ->
            shadowOf(host.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
            val launch = host.launch()
            assertEquals("Network Not Detected", dialog().first())
            click("Exit")
            assertTrue(launch.isFinishing)
            // A launch carrying a notification module gets the same alert, so notification routing
            // does not skip the network check.
            host.launch(Intent(host.app, LaunchActivity::class.java).putExtra("notification_module_id", "f-web"))
            assertEquals("Network Not Detected", dialog().first())
        }
    }

    @Test
    fun unusablePlayServicesStopTheSetup() {
        AppHost().use { host ->
            ShadowGoogleApiAvailability.availability = ConnectionResult.DEVELOPER_ERROR
            val launch = host.launch() as LaunchActivity
            assertEquals(listOf("Error", "Error connecting to Google Play Services.", "Ok"), dialog())
            click("Ok")
            assertTrue(launch.isFinishing)
            // SERVICE_MISSING is user-resolvable, so some other dialog shows instead of the
            // generic error, and no app setup is loaded meanwhile.
            ShadowGoogleApiAvailability.availability = ConnectionResult.SERVICE_MISSING
            val resolvable = host.launch() as LaunchActivity
            assertFalse(dialog().isEmpty() || dialog().contains("Error connecting to Google Play Services."))
            assertNull(resolvable.appSetupManager.currentAppSetup)
        }
    }

    @Test
    fun screenshotModeStaysOnTheLaunchScreen() {
        AppHost().use { host ->
            val launch = host.launch(Intent(host.app, LaunchActivity::class.java).putExtra("FOR_SCREENSHOT", true))
            assertTrue(launch is LaunchActivity && host.started.isEmpty())
            assertNotNull((launch as LaunchActivity).appSetupManager.currentAppSetup)
        }
    }

    @Test
    fun internetPermissionIsRequestedThenGrantedOrDenied() {
        AppHost().use { host ->
            shadowOf(host.app).denyPermissions(Manifest.permission.INTERNET)
            val denied = host.launch() as LaunchActivity
            assertEquals(101, shadowOf(denied).lastRequestedPermission.requestCode)
            denied.onRequestPermissionsResult(101, arrayOf(Manifest.permission.INTERNET), intArrayOf(PackageManager.PERMISSION_DENIED))
            assertEquals("Internet Permission Denied", dialog().first())
            click("Exit")
            assertTrue(denied.isFinishing)
            // This run launches again and grants before delivering the result, so the resumed
            // setup finds the permission held and settles on home.
            val granted = host.launch() as LaunchActivity
            shadowOf(host.app).grantPermissions(Manifest.permission.INTERNET)
            granted.onRequestPermissionsResult(101, arrayOf(Manifest.permission.INTERNET), intArrayOf(PackageManager.PERMISSION_GRANTED))
            assertTrue(host.settle(granted) is HomeActivity)
        }
    }

    @Test
    fun versionFooterShowsPoweredByAndVersion() {
        AppHost().use { host ->
            val launch = host.launch(Intent(host.app, LaunchActivity::class.java).putExtra("FOR_SCREENSHOT", true)) as LaunchActivity
            // The footer joins the fixed label and the app version with a bullet, U+2022.
            assertEquals("Powered by Renbera \u2022 45.10.0", launch.binding.poweredByVersion.text.toString())
        }
    }

    @Test
    fun developmentBannerShowsOnlyInADebuggableApp() {
        AppHost().use { host ->
            fun banner() = (host.launch(Intent(host.app, LaunchActivity::class.java).putExtra("FOR_SCREENSHOT", true)) as LaunchActivity)
                .binding.developmentBanner.visibility
            assertEquals(View.GONE, banner())
            // The flag is changed on the shared applicationInfo, and banner() launches a fresh
            // activity each time, so only the second launch sees it.
            host.app.applicationInfo.flags = host.app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
            assertEquals(View.VISIBLE, banner())
        }
    }
}
