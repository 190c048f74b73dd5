/*
 * Builds the side navigation menu as a RecyclerView list: a header with inbox, chat or interest,
 * and profile controls, an optional audio player row, feature rows that can expand into nested
 * children, and a footer with version and settings links. The constructor inserts the header,
 * player and footer rows into the given item list and indexes parent features by id.
 * onCreateViewHolder picks a holder by the row's Type ordinal, and each holder's bind reads state
 * from AppSetupManager, ChatManager or the media player and forwards taps to
 * NavigationAdapterListener. Group rows toggle isExpanded on their AppFeature and ask the adapter
 * to rebind themselves and their descendants, whose bind then hides or shows them.
 */
package com.renbera.general.navigation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R
import com.renbera.general.appsetup.AppSetupManager
import com.renbera.general.appsetup.LaunchActivityViewModel
import com.renbera.general.appsetup.models.AppFeature
import com.renbera.general.databinding.NavFooterRowBinding
import com.renbera.general.databinding.NavHeaderRowBinding
import com.renbera.general.databinding.NavMediaRowBinding
import com.renbera.general.databinding.NavModuleRowBinding
import com.renbera.helpers.GlideApp
import com.renbera.helpers.ListItem
import com.renbera.helpers.SwitchBoardHelper
import com.renbera.modules.audio.api.model.InternalMediaPlayer
import com.renbera.modules.chat.ChatManager
import com.renbera.modules.factsfamily.api.AuthStateManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * The adapter does not copy items: init inserts and appends rows into the caller's list, so every
 * position the holders see includes the added header, player and footer rows, and reusing the same
 * list for a second adapter would add a second header and footer.
 */
class NavigationAdapter(
    private val appSetupManager: AppSetupManager,
    private val chatManager: ChatManager,
    private val items: ArrayList<ListItem>,
    private val listener: NavigationAdapterListener,
    private val context: Context,
    private val mediaPlayer: InternalMediaPlayer?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Maps feature id to feature for each item with at least one child feature; ModuleViewHolder
     * walks it upward through parentFeatureId to decide whether a child row is visible. It is
     * filled once in init, so features added to items later are not in it.
     */
    private val parentFeaturesMap = mutableMapOf<String, AppFeature>()

    init {
        // Add Menu Header Item
        items.add(0, MenuHeaderItem())

        // Add Media Player if an audio item is loaded
        if (mediaPlayer?.itemId != null) {
            // Index 1 keeps the player directly under the header, which the previous line put at
            // index 0; with no loaded item id the feature rows start at index 1 instead.
            items.add(1, MenuMediaPlayerItem())
        }

        // Map all features that contain child features
        items.forEach {
            // Runs before the footer is appended, and the header and player rows are not
            // AppFeature, so only the caller's features can enter the map.
            if (it is AppFeature && !it.childFeatures.isNullOrEmpty()) {
                parentFeaturesMap[it.id] = it
            }
        }

        // Add Menu Bottom Item
        items.add(MenuFooterItem())
    }

    /**
     * The ordinals of these constants are the view type integers, so onCreateViewHolder's checks
     * and each ListItem's getItemType must agree; reordering the constants changes the numbers.
     */
    enum class Type {
        Header,
        Footer,
        Module,
        MediaPlayer
    }

    /**
     * Receives the taps from the rows; the adapter itself only changes expansion state and leaves
     * navigation, login, playback screens and settings to the implementer.
     */
    interface NavigationAdapterListener {
        fun onActivateSwitchBoard()
        fun onFactsLoginClicked()
        fun onFactsLogoutClicked()
        fun onInboxClicked()
        fun onMediaClicked()
        fun onMenuHomeButtonClicked()
        fun onMenuPushButtonClicked()
        fun onModuleClicked(module: AppFeature)
        fun onOpenPrivacyCredits()
        fun onOpenSettings()
        fun onProfileClicked()
        fun onReportModuleClick()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder: RecyclerView.ViewHolder?

        if (viewType == Type.Header.ordinal) {
            val binding = NavHeaderRowBinding.inflate(inflater, parent, false)
            holder = HeaderViewHolder(binding, listener, context)
        } else if (viewType == Type.Module.ordinal) {
            val binding = NavModuleRowBinding.inflate(inflater, parent, false)
            // Only ModuleViewHolder gets the adapter, because group rows call
            // notifyItemRangeChanged to rebind their descendants.
            holder = ModuleViewHolder(binding, appSetupManager, listener, adapter = this)
        } else if (viewType == Type.Footer.ordinal) {
            val binding = NavFooterRowBinding.inflate(inflater, parent, false)
            holder = FooterViewHolder(binding, listener)
        } else if (viewType == Type.MediaPlayer.ordinal) {
            val binding = NavMediaRowBinding.inflate(inflater, parent, false)
            // Every media row shares the same nullable player; MediaPlayerViewHolder shows the
            // play icon when it is null and skips playback.
            holder = MediaPlayerViewHolder(binding, mediaPlayer, listener)
        } else {
            holder = null
        }

        // An unmatched viewType leaves holder null here, so every value from getItemViewType has
        // to be one of the four Type ordinals.
        return holder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Dispatch goes by holder class, not by item; only the module branch reads
        // items[position], and it casts it, so a Module view type must come from an AppFeature.
        when (holder) {
            is HeaderViewHolder -> {
                holder.bind(appSetupManager, chatManager)
            }
            is FooterViewHolder -> {
                // The footer label becomes the app version, a bullet and "menuapp".
                holder.bind(position, LaunchActivityViewModel.APP_VERSION, "menuapp")
            }
            is ModuleViewHolder -> {
                val feature = items[position] as AppFeature
                holder.bind(feature, position)
            }
            is MediaPlayerViewHolder -> {
                holder.bind(position)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // getItemType must return a Type ordinal, since onCreateViewHolder matches viewType
        // against them.
        return items[position].getItemType()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class HeaderViewHolder(
        val binding: NavHeaderRowBinding,
        private val listener: NavigationAdapterListener,
        private val context: Context,

    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Reads notification, login, chat and facts-auth state fresh on each bind, so rebinding
         * position 0 is what refreshes the header.
         */
        fun bind(appSetupManager: AppSetupManager, chatManager: ChatManager) {
            if (appSetupManager.hasUnreadNotifications()) {
                binding.menuInboxButton.setImageResource(R.drawable.ic_bell_regular_notification)
            } else {
                binding.menuInboxButton.setImageResource(R.drawable.ic_bell_regular)
            }
            binding.menuInboxButton.setOnClickListener {
                listener.onInboxClicked()
            }

            binding.menuHomeButton.setOnClickListener {
                listener.onMenuHomeButtonClicked()
            }

            val user = appSetupManager.currentUser
            // A user counts as logged in only when endUserId is non-null and non-empty; a null
            // user or an empty id gives false.
            val isLoggedIn = !user?.endUserId.isNullOrEmpty()

            // The push button shows chat state when chat is enabled, otherwise the interests icon
            // when the in-app profile is on, and is removed only when both are off; the chat
            // unread badge also needs a logged-in user.
            if (appSetupManager.isChatEnabled()) {
                if (isLoggedIn && chatManager.hasUnread()) {
                    binding.menuPushButton.setImageResource(R.drawable.ic_comment_regular_notification)
                } else {
                    binding.menuPushButton.setImageResource(R.drawable.ic_comment_regular)
                }
            } else if (!appSetupManager.isInAppProfileDisabled()) {
                if (isLoggedIn) {
                    binding.menuPushButton.setImageResource(R.drawable.interests_icon)
                } else {
                    binding.menuPushButton.setImageResource(R.drawable.interest_icon_disabled)
                }
            } else {
                binding.menuPushButton.visibility = View.GONE
            }

            if (appSetupManager.hasFactsFeaturesEnabled()) {
                // Built on each bind from the context; authorization counts only when the stored
                // state is authorized and needs no token refresh, so a state that needs refreshing
                // shows the login row rather than logout.
                val authManager = AuthStateManager(context)
                val isAuthorized = authManager.current.isAuthorized &&
                        !authManager.current.needsTokenRefresh
                Log.d("TAG", "IS FACTS AUTHORIZED: ${isAuthorized}")

                // When facts features are on, exactly one of the login and logout rows is visible;
                // when off, neither is.
                binding.factsLoginLayout.visibility = if (isAuthorized) View.GONE else View.VISIBLE
                binding.factsLogoutLayout.visibility =
                    if (isAuthorized) View.VISIBLE else View.GONE
            } else {
                binding.factsLoginLayout.visibility = View.GONE
                binding.factsLogoutLayout.visibility = View.GONE
            }

            binding.factsLoginLabel.setOnClickListener {
                listener.onFactsLoginClicked()
            }

            binding.factsLoginButton.setOnClickListener {
                listener.onFactsLoginClicked()
            }

            binding.factsLogoutLabel.setOnClickListener {
                listener.onFactsLogoutClicked()
            }

            binding.factsLogoutButton.setOnClickListener {
                listener.onFactsLogoutClicked()
            }

            binding.menuPushButton.setOnClickListener {
                listener.onMenuPushButtonClicked()
            }
            // Click listener on items
            arrayOf(
                binding.menuProfileName,
                binding.menuProfilePicture,
                binding.menuAddProfile,
                binding.menuProfileIconContainer
            ).forEach {
                // All four profile views send the same profile callback.
                it.setOnClickListener { listener.onProfileClicked() }
            }

            if (!appSetupManager.isInAppProfileDisabled()) {
                if (isLoggedIn) {
                    binding.menuAddProfile.visibility = View.GONE
                    binding.menuProfileIconPlaceholder.visibility = View.GONE
                    // The name is shown only when both first and last name are non-null; an empty
                    // string still counts as present.
                    val hasFullName = arrayOf(user?.firstName, user?.lastName).all { it != null }
                    if (hasFullName) {
                        binding.menuProfileName.visibility = View.VISIBLE
                        binding.menuProfileName.text = "${user?.firstName} ${user?.lastName}"
                    }

                    if (user?.selectedProfilePhoto != null || !user?.profilePhotoUrl.isNullOrBlank()) {
                        binding.menuProfileIconPlaceholder.visibility = View.GONE
                        // A bitmap cached on the user wins over the URL, so the network load below
                        // runs only until a first load succeeds and stores its result.
                        val bm = user?.selectedProfilePhoto
                        var didSetBitmap = false
                        if (bm != null) {
                            binding.menuProfilePicture.setImageBitmap(bm)
                            binding.menuProfileIconPlaceholder.visibility = View.GONE
                            binding.menuAddProfile.visibility = View.GONE
                            didSetBitmap = true
                        }

                        if (!didSetBitmap) {
                            // The URL joins imageServerUrl, "/api/image/" and the stored
                            // profilePhotoUrl as they are, with no encoding of the stored value.
                            val url = "${appSetupManager.imageServerUrl}/api/image/${user?.profilePhotoUrl}"
                            loadProfileImageFromUrl(url) { bitmap ->
                                if (bitmap != null) {
                                    // Storing the bitmap on currentUser lets later binds take the
                                    // direct setImageBitmap path; on failure the callback gets
                                    // null and nothing is stored, so the next bind tries the URL
                                    // again.
                                    appSetupManager.currentUser?.selectedProfilePhoto = bitmap
                                    binding.menuAddProfile.visibility = View.GONE
                                    didSetBitmap = true
                                }
                            }
                        }
                    } else {
                        binding.menuProfileIconPlaceholder.visibility = View.VISIBLE
                    }

                } else {
                    binding.menuAddProfile.visibility = View.VISIBLE
                    binding.menuProfileIconPlaceholder.visibility = View.VISIBLE
                    binding.menuProfileName.visibility = View.INVISIBLE
                }

            } else {
                // With the in-app profile disabled the whole profile block is hidden, whatever the
                // login state.
                binding.menuProfile.visibility = View.GONE
            }
        }

        /**
         * Glide puts the image into menuProfilePicture itself; the callback only reports the
         * bitmap, and gets null when loading fails or the drawable is not a BitmapDrawable.
         */
        private fun loadProfileImageFromUrl(url: String, callback: (bitmap: Bitmap?) -> Unit) {
            GlideApp.with(context)
                .load(url)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        callback(null)
                        // Returning false from both listener methods lets Glide continue its
                        // normal handling, so the loaded image or error placeholder is still
                        // applied to the target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        callback((resource as? BitmapDrawable)?.bitmap)
                        return false
                    }
                })
                .into(binding.menuProfilePicture)
        }
    }

    inner class FooterViewHolder(
        val binding: NavFooterRowBinding,
        val listener: NavigationAdapterListener
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int, versionNumber: String, app: String) {
            binding.versionText.text = "$versionNumber • $app"
            // Gives the version text an id-like description, for example "versionText_7" for a
            // footer at position 7.
            binding.versionText.contentDescription = "versionText_" + position

            binding.versionText.setOnLongClickListener {
                if (SwitchBoardHelper.isDevBuild()) {
                    listener.onActivateSwitchBoard()
                }

                // The returned value tells Android whether the long press was consumed; outside
                // dev builds it is false and nothing else happens, so the press falls through.
                SwitchBoardHelper.isDevBuild()
            }

            binding.versionText.setOnClickListener {
                listener.onOpenPrivacyCredits()
            }
            binding.reportNavText.setOnClickListener {
                listener.onReportModuleClick()
            }
            binding.menuFooterSettings.setOnClickListener {
                listener.onOpenSettings()
            }
        }

    }

    inner class ModuleViewHolder(
        val binding: NavModuleRowBinding,
        val appSetupManager: AppSetupManager,
        val listener: NavigationAdapterListener,
        val adapter: NavigationAdapter
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(module: AppFeature, position: Int) {
            binding.navigationTitle.contentDescription = "navigationTitle$position"
            binding.navigationTitle.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_NO
            binding.navigationTitle.text = module.title

            // Top-level rows skip the visibility check and are always shown.
            if (module.parentFeatureId != null) {
                val parentId = module.parentFeatureId
                // If the parent id is missing from parentFeaturesMap, the row counts as not
                // expandable and is hidden.
                val parent = parentFeaturesMap[parentId]
                // Every group above the row must be expanded, so a collapsed group also hides the
                // rows of its expanded child groups.
                val isExpandable = parent != null &&
                    generateSequence(parent) { parentFeaturesMap[it.parentFeatureId] }.all { it.isExpanded }
                // Children of a collapsed parent are hidden
                if (!isExpandable) {
                    // Hiding by zero height keeps the row in items, so positions stay stable and
                    // only binding changes when groups toggle. Returning here also skips padding,
                    // arrow, click and highlight setup.
                    binding.rowLayout.layoutParams.height = 0
                    return
                }
            }
            // Restores normal height in case this recycled holder last showed a hidden row.
            binding.rowLayout.layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            if (module.parentFeatureId != null) {
                // Indent grows 70 pixels per childLevel: a row at level 2 gets 140 pixels of left
                // padding, while top-level rows instead put 30 pixels on the title itself.
                binding.rowLayout.setPadding(module.childLevel * 70, 0, 0, 0)
                binding.navigationTitle.setPadding(5, 0, 10, 0)
            } else {
                binding.rowLayout.setPadding(0, 0, 0, 0)
                binding.navigationTitle.setPadding(30, 0, 10, 0)
            }

            // Group rows toggle expansion instead of calling onModuleClicked; non-group rows open
            // their feature.
            val isGroup = appSetupManager.isGroupFeature(module)
            if (isGroup) {
                binding.expandArrow.visibility = View.VISIBLE
                binding.expandArrow.setImageResource(if (module.isExpanded) R.drawable.menu_item_arrow_down else R.drawable.arrow)
                binding.rowLayout.setOnClickListener {
                    module.isExpanded = !module.isExpanded
                    val childCount = descendantRows(module, position)
                    // Rebinds this row plus the next childCount rows, so children must sit
                    // directly after their parent in items, each followed by its own children.
                    // Example: a parent at position 3 with 2 children and 1 grandchild refreshes
                    // positions 3 to 6.
                    // The position is the one captured when this row was bound.
                    this@NavigationAdapter.notifyItemRangeChanged(position, childCount + 1)
                }
                // The arrow repeats the row's toggle, so a tap on either does the same thing.
                binding.expandArrow.setOnClickListener {
                    module.isExpanded = !module.isExpanded
                    val childCount = descendantRows(module, position)
                    this@NavigationAdapter.notifyItemRangeChanged(position, childCount + 1)
                }
            } else {
                binding.expandArrow.visibility = View.GONE
                binding.rowLayout.setOnClickListener {
                    listener.onModuleClicked(module)
                }
            }

            // Highlighting follows the current feature from AppSetupManager, compared ignoring
            // case against getActiveModuleId.
            var isActive = false
            if (appSetupManager.getCurrentFeature() != null) {
                if (module.id.equals(getActiveModuleId(), ignoreCase = true)) {
                    // for parent
                    isActive = true
                    binding.isActive.visibility = View.VISIBLE
                    binding.rowLayout.setBackgroundColor(Color.parseColor("#FAFAFA"))
                    // Redraws the same arrow as above, for active rows whose featureType is
                    // "group-feature" ignoring case.
                    if (module.featureType.equals("group-feature", ignoreCase = true)) {
                        binding.expandArrow.setImageResource(if (module.isExpanded) R.drawable.menu_item_arrow_down else R.drawable.arrow)
                    }

                }
            }
            // Clears the highlight a recycled holder may still carry from an active row.
            if (!isActive) {
                binding.isActive.visibility = View.GONE
                binding.rowLayout.setBackgroundColor(Color.WHITE)
            }

        }

        /** The rows after [position] that sit deeper than [module]: its children and theirs. */
        private fun descendantRows(module: AppFeature, position: Int) =
            items.drop(position + 1).takeWhile { ((it as? AppFeature)?.childLevel ?: 0) > module.childLevel }.size

        /**
         * Example: a current feature "news" with parentFeatureId "media" returns "media", so the
         * media parent row is highlighted and the news row is not; only the direct parent is used,
         * so a grandparent stays plain. An empty parentFeatureId falls back to the feature's own
         * id, and no current feature gives null.
         */
        private fun getActiveModuleId(): String? {

            val currentFeature = appSetupManager.getCurrentFeature()

            var id: String? = currentFeature?.id  // by default its self

            // a child feature marks its parent as active
            if (currentFeature?.parentFeatureId != null) {
                val pId = currentFeature.parentFeatureId
                if (!pId.isNullOrEmpty()) {
                    id = pId
                }
            }

            return id
        }
    }

    class MediaPlayerViewHolder(
        val binding: NavMediaRowBinding,
        private val mediaPlayer: InternalMediaPlayer?,
        private val listener: NavigationAdapterListener
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            // Gives the controls id-like descriptions, for example "playPauseButton2" at position
            // 2.
            binding.playPause.contentDescription = "playPauseButton$position"
            binding.nowPlaying.contentDescription = "nowPlaying$position"
            binding.nowPlaying.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            binding.itemName.contentDescription = "itemName$position"
            binding.itemName.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

            // A null player shows the play icon.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                binding.playPause.setImageResource(R.drawable.side_menu_pause)
            } else {
                binding.playPause.setImageResource(R.drawable.side_menu_play)
            }

            binding.album.setOnClickListener {
                playPause(binding.playPause)
            }

            binding.playPause.setOnClickListener {
                playPause(binding.playPause)
            }

            //Force text to scroll for titles longer than what is there
            binding.nowPlaying.ellipsize = TextUtils.TruncateAt.MARQUEE
            // A repeat limit of -1 makes the marquee repeat forever, and a marquee only runs while
            // its view is selected, hence isSelected.
            binding.nowPlaying.marqueeRepeatLimit = -1
            binding.nowPlaying.isSelected = true
            binding.nowPlaying.isSingleLine = true
            binding.nowPlaying.text = mediaPlayer?.itemTitle

            // Taps elsewhere on the row open the media screen; album and button taps toggle
            // playback instead.
            binding.root.setOnClickListener {
                listener.onMediaClicked()
            }
        }

        /**
         * Pausing keeps the player's state, but resuming goes through runPlayer, which resets and
         * re-prepares the source and seeks back to the saved position. The icon switches at once,
         * before preparation finishes.
         */
        private fun playPause(playPause: ImageView) {

            if (mediaPlayer?.isPlaying() == true) {
                mediaPlayer.pause()
                playPause.setImageResource(R.drawable.side_menu_play)
            } else {
                runPlayer(playPause)
                playPause.setImageResource(R.drawable.side_menu_pause)
            }
        }

        private fun runPlayer(playPause: ImageView) {
            var startPosition: Int
            mediaPlayer?.let {
                // Read before reset() below, which discards the position; example: duration 5000
                // and position 4995 leave 5, which is at most 10, so playback restarts at 0.
                startPosition = it.getCurrentPosition()
                val mediaDur = it.getDuration()
                if (mediaDur - startPosition <= 10) { // in case the track is almost done, play from start
                    startPosition =
                        0
                }
                it.reset()
                val audioAttributes =
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build()
                it.setAudioAttributes(
                    audioAttributes
                )
                // The item id serves as the data source; a missing id becomes an empty string.
                val guid = it.getItemId() ?: ""

                // start() and seekTo run only after asynchronous preparation, using the
                // startPosition captured by this lambda.
                it.setOnPreparedListener(MediaPlayer.OnPreparedListener { mp: MediaPlayer ->
                    mp.start()
                    mp.seekTo(startPosition)
                })
                // On completion the icon goes back to play; this only updates the ImageView passed
                // in, not other media rows.
                it.setOnCompletionListener(MediaPlayer.OnCompletionListener { mp: MediaPlayer? ->
                    playPause.setImageResource(R.drawable.side_menu_play)
                    mp?.pause()
                })

                it.setDataSource(guid)
                it.prepareAsync()
            }
        }


    }
}
