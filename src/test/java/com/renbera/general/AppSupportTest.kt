/*
 * Robolectric tests of AppSupport's feature routing, its version checks and its dialogs. The
 * routing test launches the host's home screen, turns a JSON feature of each listed type into an
 * intent, and starts the screen that intent names, checking the module id extra and that the
 * screen does not finish at once. sis- and attendance features are wrapped in the sign-in gate, so
 * their real screen is the destination extra. Further checks cover the extras for titles, urls,
 * headers and external links, and a null result for disabled or unknown types.
 */
package com.renbera.general

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import com.google.gson.Gson
import com.renbera.general.appsetup.models.AppFeature
import com.renbera.general.home.HomeActivity
import com.renbera.helpers.DotVersion
import com.renbera.stubs.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppSupportTest {

    /**
     * Every feature shares id m-1 and title Module, and the json argument is appended after them,
     * so it must start with a key, not a comma. For example, "\"featureType\":\"chat\"" yields
     * {"id":"m-1","title":"Module","featureType":"chat"}.
     */
    private fun feature(json: String) = Gson().fromJson("{\"id\":\"m-1\",\"title\":\"Module\",$json}", AppFeature::class.java)

    @Suppress("DEPRECATION")
    private fun Intent.destination() = getParcelableExtra<Intent>("factsDestinationIntent")!!

    @Test
    fun featuresBecomeTheIntentsOfTheirScreens() {
        // use closes the host after the block, even when an assertion inside it fails.
        AppHost().use { host ->
            val home = host.launch() as HomeActivity
            val setup = home.appSetupManager
            val types = listOf(
                "audio", "a3-web-product", "about_us", "calendar-feed", "campaign", "ccb-groupfinder", "ccb-calendar", "chat",
                "checkin", "content-only", "expanded-video", "group-feature", "id-card", "interactive-video", "location-info",
                "notifications", "podcast-itunes", "polling", "polls", "profile", "rss-feed", "sis-announcements", "sis-gradebook",
                "sis-homework", "sis-lesson-plans", "sis-responsive-web", "sis-schedule", "sis-attendance", "attendance",
                "url_listview", "video", "giving", "give", "webview", "giving-external"
            )
            types.forEach { type ->
                val intent = AppSupport.pairAppFeatureToIntent(feature("\"featureType\":\"$type\""), home, setup)!!
                assertEquals("m-1", intent.getStringExtra("com.aware3.module.module_id"))
                val screen = if (type.startsWith("sis-") || type == "attendance") intent.destination() else intent
                @Suppress("UNCHECKED_CAST")
                val started = Robolectric.buildActivity(Class.forName(screen.component!!.className) as Class<Activity>, screen).setup().get()
                // The type is the assertion message, so a failure names the feature type whose
                // screen closed itself.
                assertFalse(type, started.isFinishing)
            }

            // attendance routes to the gate, with AttendanceActivity as the destination, titled
            // from the feature's title.
            val attendance = AppSupport.pairAppFeatureToIntent(feature("\"featureType\":\"attendance\""), home, setup)!!
            assertEquals("com.renbera.modules.factsfamily.auth.FactsActivity", attendance.component!!.className)
            assertEquals("com.renbera.modules.factsfamily.attendance.AttendanceActivity", attendance.destination().component!!.className)
            assertEquals("Module", attendance.destination().getStringExtra("com.aware3.module.title"))
            val web = AppSupport.pairAppFeatureToIntent(
                feature("\"featureType\":\"sis-responsive-web\",\"url\":\"https://f.example/p\",\"externalLink\":true"), home, setup
            )!!.destination()
            // Responsive web features carry their url and external flag on the destination, not on
            // the gate.
            assertEquals("https://f.example/p", web.getStringExtra("FACTSResponsiveWebURL"))
            assertTrue(web.getBooleanExtra("OPEN_URL_EXTERNAL", false))

            // The url here is itself a JSON string with its quotes included. The expected
            // dataString has the quotes removed, and an external link becomes an ACTION_VIEW
            // intent.
            val external = AppSupport.pairAppFeatureToIntent(
                feature("\"featureType\":\"giving\",\"externalLink\":true,\"url\":\"\\\"https://give.example/?a=1\\\"\""), home, setup
            )!!
            assertEquals(Intent.ACTION_VIEW, external.action)
            assertEquals("https://give.example/?a=1", external.dataString)
            // Without externalLink, the webview type opens WebviewActivity with the url in its uri
            // extra.
            val inApp = AppSupport.pairAppFeatureToIntent(feature("\"featureType\":\"webview\",\"url\":\"https://w.example\""), home, setup)!!
            assertEquals("com.renbera.modules.webview.WebviewActivity", inApp.component!!.className)
            assertEquals("https://w.example", inApp.getStringExtra("com.renbera.webview.uri"))

            val headers = "\"featureType\":\"rss-feed\",\"headerImageWide\":{\"url\":\"wide.png\"}"
            // With only the wide header given, that header is used.
            assertEquals("wide.png", AppSupport.pairAppFeatureToIntent(feature(headers), home, setup)!!.getStringExtra("com.aware3.module.header"))
            val both = feature("$headers,\"headerImage\":{\"url\":\"narrow.png\"}")
            // When both headers are given, the narrow headerImage wins over headerImageWide.
            assertEquals("narrow.png", AppSupport.pairAppFeatureToIntent(both, home, setup)!!.getStringExtra("com.aware3.module.header"))

            // Emptying enabledFeatures on the live setup makes even a known type map to null; an
            // unknown type maps to null in any case.
            setup.currentAppSetup!!.enabledFeatures = emptyList()
            assertNull(AppSupport.pairAppFeatureToIntent(feature("\"featureType\":\"chat\""), home, setup))
            assertNull(AppSupport.pairAppFeatureToIntent(feature("\"featureType\":\"no-such-type\""), home, setup))
        }
    }

    @Test
    fun versionSupportComparesDotVersions() {
        // 150500 splits into 15, 5 and 0.
        assertEquals("15.5.0", DotVersion(150500).version)
        // 460000 is 46.0.0, which is above 45.10.0 at the first part.
        assertEquals(1, DotVersion(460000).compareTo(DotVersion("45.10.0")))
        // Parts compare as numbers, 9 below 10, whereas comparing them as text would put 45.9
        // after 45.10.
        assertEquals(-1, DotVersion("45.9.12").compareTo(DotVersion("45.10.0")))
        // 451000 is 45.10.0, equal to "45.10.0" part by part.
        assertEquals(0, DotVersion(451000).compareTo(DotVersion("45.10.0")))
        // Module support is checked on the feature after its toMyModule conversion.
        assertTrue(AppSupport.moduleIsSupported(feature("\"featureType\":\"calendar-feed\",\"useEventFeed\":true").toMyModule()))
        assertTrue(AppSupport.featureIsSupported(feature("\"featureType\":\"content-only\"")))
    }

    @Test
    fun dialogsFinishTheScreenOrShowTheEmptyMessage() {
        // idle runs the queued main-looper work, such as the dialog's button and cancel messages,
        // before each check.
        val looper = shadowOf(Looper.getMainLooper())
        val byButton = Robolectric.buildActivity(Activity::class.java).setup().get()
        val error = AppSupport.generateInternetErrorDialog(byButton) as AlertDialog
        error.show()
        // The negative button finishes the activity that owns the dialog.
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        looper.idle()
        assertTrue(byButton.isFinishing)
        val byCancel = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Cancelling, as by back or a touch outside, finishes the activity too.
        AppSupport.generateInternetErrorDialog(byCancel).apply { show(); cancel() }
        looper.idle()
        assertTrue(byCancel.isFinishing)

        val empty = AppSupport.generateEmptyDataDialog(byCancel) as AlertDialog
        empty.show()
        // The empty-data dialog shows the module_default_empty_query string as its message.
        assertEquals(byCancel.getString(R.string.module_default_empty_query), shadowOf(empty).message)
        // The neutral button dismisses the dialog.
        empty.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        looper.idle()
        assertFalse(empty.isShowing)
    }
}
