/*
 * Shows the side menu built from the loaded setup and routes the menu's clicks. onResume rebuilds
 * the flattened feature list and a fresh NavigationAdapter every time, so the menu follows the
 * current setup. A launch intent carrying showNotification shows its message and, when its module
 * id matches a feature, opens that feature at once. Most handlers start another screen;
 * onModuleClicked also records the feature as current, which the problem report later reads.
 */
package com.renbera.general.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.renbera.general.AppSupport
import com.renbera.general.R
import com.renbera.general.appsetup.LaunchActivityViewModel
import com.renbera.general.appsetup.models.AppFeature
import com.renbera.general.base.BaseActivity
import com.renbera.general.base.BaseViewModel
import com.renbera.general.databinding.ActivityHomeBinding
import com.renbera.general.navigation.NavigationAdapter
import com.renbera.helpers.ListItem
import com.renbera.modules.aboutus.AboutUsActivity
import com.renbera.modules.appsearch.AppSearchActivity
import com.renbera.modules.audio.AudioActivity
import com.renbera.modules.audio.api.model.InternalMediaPlayer
import com.renbera.modules.chat.ChatChannelActivity
import com.renbera.modules.chat.ChatManager
import com.renbera.modules.factsfamily.api.AuthStateManager
import com.renbera.modules.factsfamily.auth.FactsActivity
import com.renbera.modules.notifications.NotificationsActivity
import com.renbera.modules.profile.ProfileActivity

/** The home screen: the side menu over the loaded app setup, and a notification's message. */
class HomeActivity : BaseActivity<BaseViewModel, ActivityHomeBinding>(),
    NavigationAdapter.NavigationAdapterListener {
    override var viewModelType: Class<out BaseViewModel> = BaseViewModel::class.java

    override val layoutRes: Int
        get() = R.layout.activity_home

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout manager is set once, while the adapter is replaced on every resume.
        binding.navigationRecycler.layoutManager = LinearLayoutManager(this)
        if (intent.getBooleanExtra("showNotification", false)) {
            binding.notificationMessage.visibility = View.VISIBLE
            binding.notificationMessage.text = intent.getStringExtra("notificationMessage")
            // A module id that is not in the setup opens nothing, but the message still shows.
            intent.getStringExtra("notificationModuleId")
                ?.let { appSetupManager.getSingleFeature(it) }
                ?.let { onModuleClicked(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding here picks up a setup or current feature that changed while another screen
        // was in front.
        showMenu()
    }

    /** Lists the setup's features, each followed by its children (parentFeatureId and childLevel set). */
    private fun showMenu() {
        val items = ArrayList<ListItem>()
        // For example, features A (children A1 and A2) and B give items A, A1, A2, B with levels
        // 0, 1, 1, 0 and parent ids null, A, A, null.
        fun addFeatures(features: List<AppFeature>?, parent: AppFeature?, level: Int) {
            features?.forEach {
                // These transient fields are rewritten on every pass, so each feature's level and
                // parent always match the latest tree.
                it.parentFeatureId = parent?.id
                it.childLevel = level
                items.add(it)
                addFeatures(it.childFeatures, it, level + 1)
            }
        }
        addFeatures(appSetupManager.currentAppSetup?.features, null, 0)
        binding.navigationRecycler.adapter = NavigationAdapter(
            appSetupManager, ChatManager(appSetupManager), items, this, this, InternalMediaPlayer.getInstance()
        )
    }

    override fun onModuleClicked(module: AppFeature) {
        appSetupManager.setCurrentFeature(module)
        // Redraws every row after the current feature has changed.
        binding.navigationRecycler.adapter?.notifyDataSetChanged()
        // When pairAppFeatureToIntent returns null, nothing is started.
        AppSupport.pairAppFeatureToIntent(module, this, appSetupManager)?.let { startActivity(it) }
    }

    override fun onInboxClicked() {
        startActivity(Intent(this, NotificationsActivity::class.java))
    }

    override fun onMenuHomeButtonClicked() {
        goToHomeActivity()
    }

    override fun onMenuPushButtonClicked() {
        // With chat off, this button opens the profile screen instead.
        val screen = if (appSetupManager.isChatEnabled()) ChatChannelActivity::class.java else ProfileActivity::class.java
        startActivity(Intent(this, screen))
    }

    override fun onProfileClicked() {
        startActivity(Intent(this, ProfileActivity::class.java))
    }

    override fun onFactsLoginClicked() {
        startActivity(Intent(this, FactsActivity::class.java))
    }

    override fun onFactsLogoutClicked() {
        AuthStateManager(this).logout()
        // Only row 0 is redrawn; the other rows keep their views.
        binding.navigationRecycler.adapter?.notifyItemChanged(0)
    }

    override fun onMediaClicked() {
        val player = InternalMediaPlayer.getInstance()
        // Passes the player's current item id and title so that the audio screen opens on that
        // item's details.
        startActivity(
            Intent(this, AudioActivity::class.java)
                .putExtra(AudioActivity.CONFIG_URL, player.itemId)
                .putExtra("com.aware3.module.title", player.itemTitle)
                .putExtra(AudioActivity.JUMP_TO_DETAILS, true)
        )
    }

    override fun onOpenSettings() {
        // Opens the system settings page for this app's own package.
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
    }

    override fun onOpenPrivacyCredits() {
        startActivity(Intent(this, AboutUsActivity::class.java))
    }

    override fun onReportModuleClick() {
        // With no current feature, the subject and body name "Home".
        val module = appSetupManager.getCurrentFeature()?.title ?: "Home"
        // ACTION_SENDTO with a bare "mailto:" URI offers only mail apps and leaves the recipient
        // blank.
        startActivity(
            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, "Problem report: $module")
                .putExtra(Intent.EXTRA_TEXT, "Module: $module\nApp version: ${LaunchActivityViewModel.APP_VERSION}\n")
        )
    }

    /** There is no switchboard screen: the switchboard opens the screen that chooses which app loads. */
    override fun onActivateSwitchBoard() {
        startActivity(Intent(this, AppSearchActivity::class.java))
    }
}
