/*
 * Exercises HomeActivity's side menu, a RecyclerView of header, optional media row, feature rows,
 * grouped children and footer. Each test launches through AppHost, taps views and checks which
 * intents were started. tap counts host.started before the click, settles the host, and returns
 * only the intents started after that count, so each check sees what one tap opened. The audio
 * player is a shared singleton, so close resets it after every test before closing the host. The
 * tall h2000dp qualifier gives the recycler room to bind every row, which lets helpers find rows
 * by fixed adapter position.
 */
package com.renbera.general.home

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import com.google.gson.JsonParser
import com.renbera.general.R
import com.renbera.general.navigation.NavigationAdapter
import com.renbera.modules.aboutus.AboutUsActivity
import com.renbera.modules.appsearch.AppSearchActivity
import com.renbera.modules.audio.AudioActivity
import com.renbera.modules.audio.api.model.InternalMediaPlayer
import com.renbera.modules.chat.ChatChannelActivity
import com.renbera.modules.factsfamily.api.AuthStateManager
import com.renbera.modules.factsfamily.api.FactsApiService
import com.renbera.modules.factsfamily.auth.FactsActivity
import com.renbera.modules.notifications.NotificationsActivity
import com.renbera.modules.profile.ProfileActivity
import com.renbera.modules.rss.RSSActivity
import com.renbera.stubs.AppHost
import com.renbera.stubs.SetupServerStub
import com.renbera.stubs.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class HomeActivityTest {
    /**
     * Set by open, or by a test just before it calls open. close() reads it, so every test must
     * assign it.
     */
    private lateinit var host: AppHost
    private lateinit var home: HomeActivity
    /**
     * A getter rather than a stored value, so each use asks InternalMediaPlayer for its current
     * instance.
     */
    private val player get() = InternalMediaPlayer.getInstance()

    private fun open(h: AppHost = AppHost()) {
        host = h
        home = host.launch() as HomeActivity
    }

    /**
     * Throws when position i has no bound view holder, so indexes must match the menu order
     * asserted in the first test.
     */
    private fun row(i: Int) = home.binding.navigationRecycler.findViewHolderForAdapterPosition(i)!!
    private fun module(i: Int) = (row(i) as NavigationAdapter.ModuleViewHolder).binding
    private fun header() = (row(0) as NavigationAdapter.HeaderViewHolder).binding
    private fun icon(v: ImageView) = shadowOf(v.drawable).createdFromResId
    private fun shown(vararg v: View) = v.map { it.visibility == View.VISIBLE }
    /**
     * The footer is always the last adapter position, found from itemCount so that a media row or
     * extra children do not move it.
     */
    private fun footer() = (row(home.binding.navigationRecycler.adapter!!.itemCount - 1) as NavigationAdapter.FooterViewHolder).binding
    /**
     * Holds what the last click or long click returned, that is whether the listener consumed it.
     */
    private var consumed = false

    /** Taps [v] (a long press when [long]) and returns the first intent that this started. */
    private fun tap(v: View, long: Boolean = false): Intent? {
        val n = host.started.size
        consumed = if (long) v.performLongClick() else v.performClick()
        host.settle(home)
        // Only intents started after the count n belong to this tap; null means the tap started
        // nothing.
        return host.started.drop(n).firstOrNull()
    }

    private fun opened(v: View) = tap(v)?.component?.className

    @After
    fun close() {
        // Resetting the player and clearing its item keeps media loaded by one test from adding a
        // media row in the next.
        player.run { reset(); setItem(null, null) }
        host.close()
    }

    @Test
    fun m1MenuListsHeaderMediaFeaturesFooterAndATapOpensAndMarksTheFeature() {
        // Loading an item before open makes the menu show MediaPlayerViewHolder at position 1,
        // which moves the first feature to position 2.
        player.setItem("http://127.0.0.1/a.mp3", "Sermon")
        open()
        // Module rows read as their title and other rows as their view holder class name, giving
        // one comparable string for the whole menu.
        val rows = (0 until home.binding.navigationRecycler.adapter!!.itemCount)
            .map { (row(it) as? NavigationAdapter.ModuleViewHolder)?.binding?.navigationTitle?.text ?: row(it).javaClass.simpleName }
        assertEquals(
            "HeaderViewHolder, MediaPlayerViewHolder, News, Events, Give, Website, Attendance, Chat, Inbox, " +
                "Resources, About Us, Links, FooterViewHolder", rows.joinToString()
        )
        // Position 2 is News; tapping it opens RSSActivity and marks that row active while Events
        // at 3 stays inactive.
        assertEquals(RSSActivity::class.java.name, opened(row(2).itemView))
        assertEquals(listOf(true, false), shown(module(2).isActive, module(3).isActive))
    }

    @Test
    fun m2GroupRowExpandsAndCollapsesItsChildrenAndTurnsItsArrow() {
        open()
        // 8 Resources, a group of 9 About Us and 10 Links
        fun state() = listOf(row(9).itemView.height > 0, row(10).itemView.height > 0, icon(module(8).expandArrow))
        // Collapsed children keep their rows but have zero height, and the group shows the arrow
        // drawable. Either the arrow or the row itself toggles the group.
        assertEquals(listOf(false, false, R.drawable.arrow), state())
        tap(module(8).expandArrow)
        assertEquals(listOf(true, true, R.drawable.menu_item_arrow_down), state())
        tap(row(8).itemView)
        assertEquals(listOf(false, false, R.drawable.arrow), state())
    }

    @Test
    fun groupRulesChildrenWaitForTheirParentIndentByLevelAndAChildMarksItsParent() {
        val setup = JsonParser.parseString(StubServer.readData("appsetup.json")).asJsonObject
        // features[7] is Resources and its childFeatures[1] is Links. Giving Links a child makes a
        // group inside a group, three levels deep.
        setup["features"].asJsonArray[7].asJsonObject["childFeatures"].asJsonArray[1].asJsonObject
            .add("childFeatures", JsonParser.parseString("""[{"id": "f-book", "featureType": "webview", "title": "Book"}]"""))
        open(AppHost(SetupServerStub(setup.toString())))
        // 8 Resources, 9 About Us, 10 Links (a group in the group), 11 Book
        tap(row(8).itemView)
        // Opening Resources shows only its direct children; Book stays hidden until Links opens
        // too.
        assertEquals(listOf(true, true, false), (9..11).map { row(it).itemView.height > 0 })
        tap(row(10).itemView)
        // Indent depends on depth: 70 at the first child level and 140 for Book one level further.
        // Hidden rows count as 0.
        assertEquals(listOf(70, 70, 140), (9..11).map { if (row(it).itemView.height > 0) row(it).itemView.paddingLeft else 0 })
        assertEquals(AboutUsActivity::class.java.name, opened(row(9).itemView))
        // Opening About Us marks its parent Resources active, not the child row itself.
        assertEquals(listOf(true, false), shown(module(8).isActive, module(9).isActive))
        tap(row(8).itemView)
        // Collapsing Resources also hides Book, even though Links was left open.
        assertEquals(listOf(false, false, false), (9..11).map { row(it).itemView.height > 0 })
    }

    @Test
    fun m3HeaderShowsTheServedStateAndOpensEachAction() {
        host = AppHost()
        // Storing a signed-in auth state before open makes the header show the profile name and
        // the logout layout.
        AuthStateManager(host.app).replace(FactsApiService(host.app).signIn())
        open(host)
        header().run {
            assertEquals(R.drawable.ic_bell_regular_notification, icon(menuInboxButton))
            assertEquals(R.drawable.ic_comment_regular_notification, icon(menuPushButton))
            assertEquals("Dana Reyes", menuProfileName.text.toString())
            assertTrue(menuProfilePicture.drawable != null && home.appSetupManager.currentUser?.selectedProfilePhoto != null)
            assertEquals(listOf(true, false, false, true), shown(menuProfileName, menuAddProfile, factsLoginLayout, factsLogoutLayout))
            assertEquals(NotificationsActivity::class.java.name, opened(menuInboxButton))
            assertEquals(HomeActivity::class.java.name, opened(menuHomeButton))
            assertEquals(ChatChannelActivity::class.java.name, opened(menuPushButton))
            assertEquals(ProfileActivity::class.java.name, opened(menuProfilePicture))
            tap(factsLogoutButton)
        }
        // The logout tap clears the stored auth state, and the header goes back to the login
        // layout, whose label opens FactsActivity.
        assertFalse(AuthStateManager(home).current.isAuthorized)
        assertEquals(listOf(true, false), shown(header().factsLoginLayout, header().factsLogoutLayout))
        assertEquals(FactsActivity::class.java.name, opened(header().factsLoginLabel))
    }

    @Test
    fun m3ProfilePhotoThatTheImageServerLacksLeavesThePictureEmptyAndNothingCached() {
        val setup = JsonParser.parseString(StubServer.readData("appsetup.json")).asJsonObject
        // The photo name is one the image server lacks.
        setup["currentUser"].asJsonObject.addProperty("profilePhotoUrl", "nobody.png")
        open(AppHost(SetupServerStub(setup.toString())))
        // Both the header picture and the cached selectedProfilePhoto must stay null; the elvis
        // folds the two checks into one assertNull.
        assertNull(header().menuProfilePicture.drawable ?: home.appSetupManager.currentUser?.selectedProfilePhoto)
    }

    @Test
    fun m4MediaRowShowsPlaysPausesAndOpensTheLoadedItem() {
        val url = "http://127.0.0.1/sermon.mp3"
        // Registering media info for this data source, a 60000 ms duration, lets ShadowMediaPlayer
        // prepare it; without it the shadow player cannot prepare the source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60000, 0))
        // The item as the audio screen leaves it: prepared in the player, and held by it
        player.run { setDataSource(url); prepare(); setItem(url, "Sermon") }
        open()
        val media = (row(1) as NavigationAdapter.MediaPlayerViewHolder).binding
        assertEquals("Sermon", media.nowPlaying.text.toString())
        // Each tap on playPause toggles the shared player and swaps the icon between the pause and
        // play drawables.
        tap(media.playPause)
        assertTrue(player.isPlaying)
        assertEquals(R.drawable.side_menu_pause, icon(media.playPause))
        tap(media.playPause)
        assertFalse(player.isPlaying)
        assertEquals(R.drawable.side_menu_play, icon(media.playPause))
        // Tapping the row itself opens AudioActivity, passing the loaded item's URL in CONFIG_URL.
        val audio = tap(media.root)!!
        assertEquals(AudioActivity::class.java.name, audio.component?.className)
        assertEquals(url, audio.getStringExtra(AudioActivity.CONFIG_URL))
    }

    @Test
    fun m5FooterShowsTheVersionAndOpensPrivacyReportAndSettings() {
        open()
        val footer = footer()
        assertEquals("45.10.0 • menuapp", footer.versionText.text.toString())
        assertEquals(AboutUsActivity::class.java.name, opened(footer.versionText))
        home.appSetupManager.getSingleFeature("f-web") // makes Website the current feature
        // The report mail names the current feature in its subject, so after the call above it
        // reads Website.
        val mail = tap(footer.reportNavText)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("Problem report: Website", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val settings = tap(footer.menuFooterSettings)!!
        // Settings opens this app's details screen, addressed by a package: URI.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + home.packageName, settings.dataString)
        // In an app that is not debuggable, the long press starts nothing and the listener returns
        // false.
        assertNull(tap(footer.versionText, long = true))
        assertFalse(consumed)
    }

    @Test
    fun m5VersionLongPressOpensTheSwitchboardInADebuggableApp() {
        host = AppHost()
        // Setting FLAG_DEBUGGABLE before open enables the long press, which opens
        // AppSearchActivity and consumes the event.
        host.app.applicationInfo.flags = host.app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        open(host)
        assertEquals(AppSearchActivity::class.java.name, tap(footer().versionText, long = true)?.component?.className)
        assertTrue(consumed)
    }
}
