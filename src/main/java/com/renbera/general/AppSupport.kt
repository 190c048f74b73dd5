/*
 * Builds the app's stock dialogs, decides whether a module or feature type can run on the
 * installed app version, and turns an AppFeature into the Intent that opens its screen. The two
 * support checks each keep their own table of minimum versions by type string and compare it with
 * LaunchActivityViewModel.APP_VERSION through DotVersion. pairAppFeatureToIntent first calls
 * featureIsSupported and gives up with null if that fails. It then picks one branch by featureType
 * to choose the target activity and extras, and finally adds the module id and header extras
 * shared by every branch. The object holds no mutable state, so calls can come in any order.
 */
package com.renbera.general

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.renbera.general.appsetup.AppSetupManager
import com.renbera.general.appsetup.LaunchActivityViewModel
import com.renbera.general.appsetup.models.AppFeature
import com.renbera.helpers.DotVersion
import com.renbera.helpers.JsonUrlParser
import com.renbera.modules.aboutus.AboutUsActivity
import com.renbera.modules.audio.AudioActivity
import com.renbera.modules.calendarfeed.CalendarEventActivity
import com.renbera.modules.ccb.calendar.CCBCalendarActivity
import com.renbera.modules.ccb.smallgroups.CCBGroupQueryChooserActivity
import com.renbera.modules.chat.ChatChannelActivity
import com.renbera.modules.checkin.CheckinActivity
import com.renbera.modules.contentonly.ContentOnlyActivity
import com.renbera.modules.factsfamily.announcements.AnnouncementsActivity
import com.renbera.modules.factsfamily.attendance.AttendanceActivity
import com.renbera.modules.factsfamily.auth.FactsActivity
import com.renbera.modules.factsfamily.gradebook.GradebookActivity
import com.renbera.modules.factsfamily.homework.HomeworkActivity
import com.renbera.modules.factsfamily.lessonplan.LessonPlanActivity
import com.renbera.modules.factsfamily.responsiveweb.ResponsiveWebActivity
import com.renbera.modules.factsfamily.studentschedule.StudentScheduleActivity
import com.renbera.modules.featurehub.GroupFeatureActivity
import com.renbera.modules.idcard.IdCardActivity
import com.renbera.modules.interactivevideo.InteractiveVideoActivity
import com.renbera.modules.locations.LocationListActivity
import com.renbera.modules.modulepage.ModulePageActivity
import com.renbera.modules.notifications.NotificationsActivity
import com.renbera.modules.profile.ProfileActivity
import com.renbera.modules.rss.RSSActivity
import com.renbera.modules.urllist.UrlListActivity
import com.renbera.modules.videofeed.VideoFeedActivity
import com.renbera.modules.webview.WebviewActivity
import kotlin.jvm.JvmStatic

/**
 * Utility class for general purposes
 */
object AppSupport {
    /**
     * Log tag shared by the version checks and the unknown-type error in pairAppFeatureToIntent.
     */
    private val TAG = "AppSupport"

    /**
     * Only the audio branch compares against this constant; every other type is matched by a
     * literal string.
     */
    private const val TYPE_AUDIO = "audio"

    /**
     * Generates a Dialog to display when not internet connection is available.  Always cancelable,
     * and will finish the activity passed in as well.
     * @param con The activity that the dialog is loading into.  Gets finished when dismissed.
     * @return The newly built Dialog
     */
    @JvmStatic
    fun generateInternetErrorDialog(con: Activity): Dialog {
        // The builder needs the Activity itself, not just a Context, because both close paths
        // below call finish on it.
        val builder = AlertDialog.Builder(con)
        builder.setTitle("Connection Error")
        builder.setMessage("Please check your network connection and try again.")
        // Pressing OK dismisses the dialog and then finishes the activity, so the user leaves the
        // screen that could not load rather than staying on an empty one.
        builder.setNegativeButton(R.string.error_ok) { di, _ ->
            di.dismiss()
            con.finish()
        }
        // Being cancelable lets the user close the dialog, for example with back, and that route
        // goes through the cancel listener below.
        builder.setCancelable(true)
        // The cancel path repeats the OK path, so every way of closing this dialog also finishes
        // the activity.
        builder.setOnCancelListener { di ->
            di.dismiss()
            con.finish()
        }
        return builder.create()
    }

    /**
     * Generate an empty dialog, for when a module returns an empty dataset.  Will only show a neutral
     * "ok" button and no title
     * @param con The context to load into
     * @param message The message to display in the dialog to the user
     * @return The newly builder Dialog
     */
    @JvmStatic
    fun generateEmptyDataDialog(con: Context?, message: String?): Dialog {
        // Both arguments are nullable and go straight to the platform builder; a null message just
        // leaves the dialog without text.
        val builder = AlertDialog.Builder(con)
        builder.setMessage(message)
        // Unlike the connection error dialog, this button only dismisses and leaves the activity
        // running.
        builder.setNeutralButton("Ok") { di, _ -> di.dismiss() }
        return builder.create()
    }

    /**
     * Generate an empty dialog, for when a module returns an empty dataset.  Will only show a neutral
     * "ok" button and no title
     * @param con The context to load into
     * @return The newly builder Dialog
     */
    @JvmStatic
    fun generateEmptyDataDialog(con: Context): Dialog {
        // Reads the default empty-query text from resources and hands it to the two-argument
        // overload, so both overloads build the same kind of dialog.
        val message = con.getString(R.string.module_default_empty_query)
        return generateEmptyDataDialog(con, message)
    }

    /**
     * Take a module and determine if it's supported in this app.<br>
     * Checks the minimum version required by the module's type against the app version.
     * @param module Module in question
     * @return true if module is supported on this app
     */
    @JvmStatic
    fun moduleIsSupported(module: MyModule?): Boolean {
        // Minimum version required by each module type, 0 meaning no minimum
        var minVersion: Int
        // The parameter is nullable, but the !! here means a null module throws
        // NullPointerException before any version is checked.
        when (module!!.getModuleType()) {
            "video" -> minVersion = 150500
            "audio" -> minVersion = 140402
            "calendar-feed" -> if (module.calendarEventFeed)
                // A calendar feed whose calendarEventFeed flag is true needs the higher minimum of
                // 220800; otherwise 141000 applies.
                minVersion = 220800
            else
                minVersion = 141000
            "rss-feed" -> minVersion = 140300
            "podcast-itunes" -> minVersion = 141200
            "id-card" -> minVersion = 140800
            "location-info" -> minVersion = 170400
            "checkin" -> minVersion = 180100
            "campaign" -> minVersion = 190300
            "chat" -> minVersion = 210000
            "profile" -> minVersion = 210100
            "expanded-video" -> minVersion = 230000
            "group-feature" -> minVersion = 240100
            "content-only" -> minVersion = 240900
            "sis-responsive-web" -> minVersion = 0
            "sis-announcements" -> minVersion = 0
            "sis-gradebook" -> minVersion = 0
            "sis-lesson-plans" -> minVersion = 0
            else -> minVersion = 0
        }

        // Modules default to supported. Types mapped to 0, including any type not listed, skip the
        // comparison and return true.
        var ret = true
        if (minVersion != 0) {
            // The integer minimum and the app version are both wrapped in DotVersion so they are
            // compared as versions rather than as plain numbers.
            val minVer = DotVersion(minVersion)
            val compareVer = DotVersion(LaunchActivityViewModel.APP_VERSION)

            // Only a result of exactly 1, meaning the minimum is newer than the app, marks the
            // module unsupported. An equal or older minimum keeps ret true.
            if (minVer.compareTo(compareVer) == 1) {
                Log.d(TAG, " - feature requires version $minVersion")
                ret =  false
            }
        }

        // For example, a video module maps to 150500 and returns false only when DotVersion
        // reports 150500 as newer than the app version.
        return ret
    }

    /**
     * AppFeature -> Intent
     *
     * @param feature to convert
     * @param con Activity to start from
     * @param appSetupManager used to check whether chat is enabled
     * @return An intent, or null if the feature is unsupported or unknown
     */
    @JvmStatic
    fun pairAppFeatureToIntent(
        feature: AppFeature?, con: Activity?, appSetupManager: AppSetupManager
    ): Intent? {

        /* Intercept unsupported popup */
        if (!featureIsSupported(feature)) {
            // Returning here means callers get null for an unsupported feature just as they do for
            // an unknown type, and no extras are built.
            return null
        }

        // Stays null for an unknown type and for chat when chat is disabled; the extras steps
        // after the branches are skipped when it is null.
        var ret: Intent? = null
        // A null feature passes featureIsSupported, because a null type maps to 0. moduleType is
        // then null, no branch matches, the else branch logs, and null is returned.
        val moduleType = feature?.featureType

        /* AUDIO */
        if (moduleType == TYPE_AUDIO) {
            // Audio and podcast-itunes build the same extras for AudioActivity and differ only in
            // the IS_PODCAST flag.
            ret = Intent(con, AudioActivity::class.java)
            // The feature!! in this and every later branch cannot throw, because moduleType
            // matched a non-null literal only when feature itself is non-null.
            ret.putExtra(AudioActivity.CONFIG_URL, feature!!.url)
            ret.putExtra("com.aware3.module.title", feature.title)
            ret.putExtra(AudioActivity.IS_PODCAST, false)
            ret.putExtra(AudioActivity.JUMP_TO_DETAILS, false)
            ret.putExtra(AudioActivity.AUDIO_MODULE_ID, feature.id)
        }
        /* A3-WEB-PRODUCT */
        else if (moduleType == "a3-web-product") {
            ret = Intent(con, WebviewActivity::class.java)
            ret.putExtra("com.renbera.webview.title", feature!!.title)
            ret.putExtra("com.renbera.webview.external_nav", feature.externalLink)
            // The stored url is run through JsonUrlParser.uriFromJsonString before it is passed to
            // WebviewActivity; the webview branch further down does the same.
            ret.putExtra("com.renbera.webview.uri", JsonUrlParser.uriFromJsonString(feature.url))
        }
        /* ABOUT-US */
        else if (moduleType == "about_us") {
            // This branch and most others use con!!, so a null Activity throws here once the type
            // has matched.
            ret = Intent().setClass(con!!, AboutUsActivity::class.java)
            ret.putExtra("com.aware3.module.title", feature!!.title)
        }
        /* CALENDAR-FEED */
        else if (moduleType == "calendar-feed") {
            ret = Intent(con, CalendarEventActivity::class.java)
            ret.putExtra("com.aware3.module.title", feature!!.title)
            // useEventFeed is forwarded so CalendarEventActivity can choose its list mode; it is
            // the same flag that raises the minimum version in featureIsSupported.
            ret.putExtra("com.aware3.module.calendar.list", feature.useEventFeed)
        }
        /* CAMPAIGN */
        else if (moduleType == "campaign") {
            // Campaign, polling and polls all open ModulePageActivity with a title and config url,
            // and differ only in type string.
            ret = Intent().setClass(con!!, ModulePageActivity::class.java)
            ret.putExtra("com.aware3.module.title", feature!!.title)
            ret.putExtra("com.renbera.modules.modulepage.configurl", feature.url)
        }
        /* CCB-GROUPFINDER */
        else if (moduleType == "ccb-groupfinder") {
            // Both CCB branches convert the feature to MyModule to read the endpoint and
            // credentials, and then differ only in the target activity.
            val module = feature!!.toMyModule()
            ret = Intent(con, CCBGroupQueryChooserActivity::class.java)
            ret.putExtra("com.renbera.modules.id", module.getModuleId())
            ret.putExtra("com.renbera.modules.ccb.title", module.getModuleTitle())
            ret.putExtra("com.renbera.modules.ccb.baseurl", module.getCCBEndpoint())
            ret.putExtra("com.renbera.modules.ccb.username", module.getCCBUsername())
            ret.putExtra("com.renbera.modules.ccb.password", module.getCCBPassword())
        }
        /* CCB-CALENDAR */
        else if (moduleType == "ccb-calendar") {
            val module = feature!!.toMyModule()
            ret = Intent(con, CCBCalendarActivity::class.java)
            ret.putExtra("com.renbera.modules.id", module.getModuleId())
            ret.putExtra("com.renbera.modules.ccb.title", module.getModuleTitle())
            ret.putExtra("com.renbera.modules.ccb.baseurl", module.getCCBEndpoint())
            ret.putExtra("com.renbera.modules.ccb.username", module.getCCBUsername())
            ret.putExtra("com.renbera.modules.ccb.password", module.getCCBPassword())
        }
        /* CHAT */
        else if (moduleType == "chat") {

            //Only include this feature if it is in the set enabled features list
            if (appSetupManager.isChatEnabled()) {
                // When isChatEnabled is false, ret stays null, so the method returns null even
                // though featureIsSupported passed.
                ret = Intent().setClass(con!!, ChatChannelActivity::class.java)
                ret.putExtra("com.aware3.module.title", feature!!.title)
            }
        }

        /* CHECKIN */
        else if (moduleType == "checkin") {
            ret = Intent().setClass(con!!, CheckinActivity::class.java)
            ret.putExtra("com.aware3.module.title", feature!!.title)
            ret.putExtra(CheckinActivity.CHECKIN_CONFIG_URI, feature.url)
        }
        /* CONTENT-ONLY */
        else if (moduleType == "content-only") {
            ret = Intent().setClass(con!!, ContentOnlyActivity::class.java)
            ret.putExtra("com.aware3.module.title", feature!!.title)
            ret.putExtra(ContentOnlyActivity.CONFIG_CONTENT_URL, feature.url)
        }
        /* EXPANDED-VIDEO */
        else if (moduleType == "expanded-video") {
            ret = Intent().setClass(con!!, VideoFeedActivity::class.java)
            // Expanded-video and video both open VideoFeedActivity and are told apart only by the
            // video_types extra; neither passes a title.
            ret.putExtra("video_types", "expanded_video_feed")
        }
        /* GROUP-FEATURE */
        else if (moduleType == "group-feature") {
            ret = Intent().setClass(con!!, GroupFeatureActivity::class.java)
            ret.putExtra("com.aware3.module.title", feature!!.title)
            ret.putExtra("com.renbera.modules.groupfeature.moduleid", feature.id)
        }
        /* ID-CARD */
        else if (moduleType == "id-card") {
            ret = Intent(con, IdCardActivity::class.java)
            ret.putExtra("com.aware3.module.title", feature!!.title)
            ret.putExtra("com.renbera.modules.idcard.welcome", feature.welcome)
            ret.putExtra("com.renbera.modules.idcard.created", feature.createdCopy)

            // A null barcodeFormat becomes an empty string, so the extra is always a String.
            val format = feature.barcodeFormat ?: ""
            ret.putExtra("com.renbera.modules.idcard.barcode_format", format)
        }
        /* INTERACTIVE-VIDEO */
        else if (moduleType == "interactive-video") {
            ret = Intent().setClass(con!!, InteractiveVideoActivity::class.java)
            ret.putExtra("com.aware3.module.title", feature!!.title)
            // The id goes under two keys here, and the shared step after the branches writes
            // module_id again with the same value.
            ret.putExtra("com.aware3.module.module_id", feature.id)
            ret.putExtra("com.renbera.modules.interactivevideo.moduleid", feature.id)
        }
        /* LOCATION-INFO */
        else if (moduleType == "location-info") {
            ret = Intent().setClass(con!!, LocationListActivity::class.java)
            ret.putExtra("com.renbera.modules.locationinfo.configurl", feature!!.url)
            ret.putExtra("com.renbera.modules.locationinfo.refreshurl", feature.refreshUrl)
            ret.putExtra("com.aware3.module.title", feature.title)
        }
        /* NOTIFICATIONS */
        else if (moduleType == "notifications") {
            ret = Intent(con, NotificationsActivity::class.java)
            ret.putExtra("com.aware3.module.title", feature!!.title)

            // The header put here is null when headerImage is null; the shared header step after
            // the branches then replaces it with headerImageWide's url if that exists.
            ret.putExtra("com.aware3.module.header", feature.headerImage?.url)
        }
        /* PODCAST-ITUNES */
        else if (moduleType == "podcast-itunes") {
            ret = Intent().setClass(con!!, AudioActivity::class.java)
            ret.putExtra(AudioActivity.CONFIG_URL, feature!!.url)
            ret.putExtra("com.aware3.module.title", feature.title)
            ret.putExtra(AudioActivity.IS_PODCAST, true)
            ret.putExtra(AudioActivity.JUMP_TO_DETAILS, false)
            ret.putExtra(AudioActivity.AUDIO_MODULE_ID, feature.id)
        }
        /* POLLING AND POLLS */
        else if (moduleType == "polling" || moduleType == "polls") {
            // Polling and polls share this ModulePageActivity setup with campaign.
            ret = Intent().setClass(con!!, ModulePageActivity::class.java)
            ret.putExtra("com.aware3.module.title", feature!!.title)
            ret.putExtra("com.renbera.modules.modulepage.configurl", feature.url)
        }
        /* PROFILE */
        else if (moduleType == "profile") {
            ret = Intent().setClass(con!!, ProfileActivity::class.java)
            ret.putExtra("com.aware3.module.title", feature!!.title)
        }
        /* RSS-FEED */
        else if (moduleType == "rss-feed") {
            ret = Intent().setClass(con!!, RSSActivity::class.java)
            ret.putExtra("com.renbera.modules.rss.url", feature!!.url)
            ret.putExtra("com.renbera.modules.rss.isVisualFeed", feature.useVisualFeed)
            ret.putExtra("com.aware3.module.title", feature.title)
        }
        /* SIS-ANNOUNCEMENTS */
        else if (moduleType == "sis-announcements") {
            // Each SIS branch opens FactsActivity and builds the real destination intent up front,
            // carrying it under factsDestinationIntent.
            ret = Intent().setClass(con!!, FactsActivity::class.java)
            ret.putExtra("com.aware3.module.title", feature!!.title)
            ret.putExtra(
                "factsDestinationIntent", AnnouncementsActivity.getActivityIntent(
                    con,
                    feature.title
                )
            )
        }
        /* SIS-GRADEBOOK */
        else if (moduleType == "sis-gradebook") {
            ret = Intent().setClass(con!!, FactsActivity::class.java)
            ret.putExtra("com.aware3.module.title", feature!!.title)
            ret.putExtra(
                "factsDestinationIntent",
                GradebookActivity.getActivityIntent(con, feature.title)
            )
        }
        /* SIS-HOMEWORK */
        else if (moduleType == "sis-homework") {
            ret = Intent().setClass(con!!, FactsActivity::class.java)
            ret.putExtra("com.aware3.module.title", feature!!.title)
            ret.putExtra(
                "factsDestinationIntent",
                HomeworkActivity.getActivityIntent(con, feature.title)
            )
        }
        /* SIS-LESSON-PLANS */
        else if (moduleType == "sis-lesson-plans") {
            ret = Intent().setClass(con!!, FactsActivity::class.java)
            ret.putExtra("com.aware3.module.title", feature!!.title)
            ret.putExtra(
                "factsDestinationIntent",
                LessonPlanActivity.getActivityIntent(con, feature.title)
            )
        }
        /* SIS-RESPONSIVE-WEB */
        else if (moduleType == "sis-responsive-web") {
            ret = Intent().setClass(con!!, FactsActivity::class.java)
            ret.putExtra("com.renbera.webview.title", feature!!.title)
            ret.putExtra("com.aware3.module.title", feature.title)
            // Responsive web is the only SIS branch whose nested intent carries the url and two
            // link flags, externalLink and openLinksExternally, under separate keys.
            val responsiveWebURL = ResponsiveWebActivity.getActivityIntent(con, feature.title)
            responsiveWebURL.putExtra("FACTSResponsiveWebURL", feature.url)
            responsiveWebURL.putExtra("OPEN_URL_EXTERNAL", feature.externalLink)
            responsiveWebURL.putExtra("com.renbera.webview.external_nav", feature.openLinksExternally)
            ret.putExtra("factsDestinationIntent", responsiveWebURL)
        }
        /* SIS-SCHEDULE */
        else if (moduleType == "sis-schedule") {
            ret = Intent().setClass(con!!, FactsActivity::class.java)
            ret.putExtra("com.aware3.module.title", feature!!.title)
            ret.putExtra(
                "factsDestinationIntent",
                StudentScheduleActivity.getActivityIntent(con, feature.title)
            )
        }
        /* SIS-ATTENDANCE */
        else if (moduleType == "sis-attendance") {
            // sis-attendance and attendance produce identical intents.
            ret = Intent().setClass(con!!, FactsActivity::class.java)
            ret.putExtra("com.aware3.module.title", feature!!.title)
            ret.putExtra(
                "factsDestinationIntent",
                AttendanceActivity.getActivityIntent(con, feature.title)
            )
        }
        /* ATTENDANCE */
        else if (moduleType == "attendance") {
            ret = Intent().setClass(con!!, FactsActivity::class.java)
            ret.putExtra("com.aware3.module.title", feature!!.title)
            ret.putExtra(
                "factsDestinationIntent",
                AttendanceActivity.getActivityIntent(con, feature.title)
            )
        }
        /* URL-LISTVIEW */
        else if (moduleType == "url_listview") {
            ret = Intent(con, UrlListActivity::class.java)
            ret.putExtra("com.renbera.modules.urllist.id", feature!!.id)
            ret.putExtra("com.aware3.module.title", feature.title)
            // The feature's urlList is converted to ParcelableUrlList so it can travel as an
            // Intent extra.
            ret.putExtra("com.renbera.modules.urllist.list", ParcelableUrlList.fromConfigUrlList(feature.urlList))
        }
        /* VIDEO-FEED */
        else if (moduleType == "video") {
            ret = Intent().setClass(con!!, VideoFeedActivity::class.java)
            ret.putExtra("video_types", "standard_video_feed")
        }
        /* GIVING AND WEBVIEW */
        else if (moduleType == "giving" || moduleType == "give" || moduleType == "webview" || moduleType == "giving-external") {
            // When externalLink is true the url is handed to whatever app handles ACTION_VIEW;
            // otherwise it loads in WebviewActivity.
            if (feature!!.externalLink) {
                ret = Intent(Intent.ACTION_VIEW)
                // Assigning flags replaces any existing flags, so NEW_TASK is the only flag set on
                // this intent.
                ret.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // With a null url no data is set, leaving a bare ACTION_VIEW intent.
                if (feature.url != null) {
                    ret.data = Uri.parse(JsonUrlParser.uriFromJsonString(feature.url))
                }
            } else {
                ret = Intent(con, WebviewActivity::class.java)
                ret.putExtra("com.renbera.webview.title", feature.title)
                ret.putExtra("com.renbera.webview.external_nav", feature.externalLink)
                ret.putExtra("com.renbera.webview.uri", JsonUrlParser.uriFromJsonString(feature.url))
            }

        } else {
            // Unknown types only log; ret stays null and the method returns null.
            Log.e(TAG, "Tried to get a module pair, but couldn't identify a type for : $moduleType")
        }

        //add module id
        if (ret != null) {
            // Every intent that was built gets the feature id under module_id, overwriting any
            // value a branch already put there.
            ret.putExtra("com.aware3.module.module_id", feature?.id)
        }

        //get header and add to intents, falling back to the wide header
        feature?.headerImage?.let { ret?.putExtra("com.aware3.module.header", it.url) }
            ?: feature?.headerImageWide?.let { ret?.putExtra("com.aware3.module.header", it.url) }

        // By now the header extra holds headerImage's url, or headerImageWide's url only when
        // headerImage is null. If neither exists, any header a branch set is left as it was.
        return ret
    }

    /**
     * Mirrors moduleIsSupported but reads featureType, and for calendar-feed it uses useEventFeed.
     * A null feature or an unlisted type maps to 0 and counts as supported.
     */
    @JvmStatic
    fun featureIsSupported(feature: AppFeature?): Boolean {

        // Minimum version required by each feature type, 0 meaning no minimum
        val minVersion =  when (feature?.featureType) {
            "video" -> 150500
            "audio" -> 140402
            "calendar-feed" -> if (feature!!.useEventFeed)
                220800
            else
                141000
            "rss-feed" -> 140300
            "podcast-itunes" -> 141200
            "id-card" -> 140800
            "location-info" -> 170400
            "checkin" -> 180100
            "campaign" -> 190300
            "chat" -> 210000
            "profile" -> 210100
            "expanded-video" -> 230000
            "group-feature" -> 240100
            "content-only" -> 240900
            "sis-announcements" -> 0
            "sis-gradebook" -> 0
            "sis-responsive-web" -> 0
            else -> 0
        }

        // Supported by default; only a non-zero minimum is checked against the app version.
        var ret = true
        if (minVersion != 0) {
            // Same comparison as in moduleIsSupported: the integer minimum and APP_VERSION are
            // both wrapped in DotVersion.
            val minVer = DotVersion(minVersion)
            val compareVer = DotVersion(LaunchActivityViewModel.APP_VERSION)

            // Only when compareTo returns exactly 1, meaning the minimum is newer than the app, is
            // the feature marked unsupported; pairAppFeatureToIntent then returns null.
            if (minVer.compareTo(compareVer) == 1) {
                Log.d(TAG, " - feature requires version $minVersion")
                ret =  false
            }
        }

        // For example, a calendar-feed with useEventFeed false needs 141000, so it stays supported
        // unless DotVersion reports that as newer than the app.
        return ret
    }

}
