/*
 * Runs the launch screen: it confirms the INTERNET permission, asking for it with a rationale
 * dialog when needed, and then calls init. If a network is present, init watches launchViewModel's
 * navDestination and appStatus LiveData, fills in the footer and dev banner, and calls
 * viewModel.initApp() when Google Play Services is usable. Destinations start the next activity
 * through the go-to methods, and failure statuses show dialogs that close the task through
 * exitApp. Notification extras are copied into viewModel on each resume, and
 * goToNotificationDestination passes them on to HomeActivity. Onboarding waits until every
 * configured image has been preloaded with Glide.
 */
package com.renbera.general.appsetup

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider

import com.renbera.general.Aware3Application
import com.renbera.general.Constants
import com.renbera.general.Log
import com.renbera.general.LogUtils
import com.renbera.general.R
import com.renbera.general.base.BaseActivity
import com.renbera.general.databinding.ActivityLaunchBinding
import com.renbera.general.home.HomeActivity
import com.renbera.helpers.CrashHelper
import com.renbera.helpers.DotVersion
import com.renbera.helpers.ForegroundBackgroundListener
import com.renbera.helpers.GlideApp
import com.renbera.helpers.SwitchBoardHelper
import com.renbera.modules.appsearch.AppSearchActivity
import com.renbera.modules.onboarding.OnboardingActivity
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.system.exitProcess

/**
 * The view model class and layout are given to BaseActivity through the two overrides below, and
 * the binding and base helpers come from there.
 */
class LaunchActivity :
    BaseActivity<LaunchActivityViewModel, ActivityLaunchBinding>() {
    /**
     * The same class is also requested directly in init for launchViewModel, with the base class's
     * viewModelFactory.
     */
    override var viewModelType: Class<out LaunchActivityViewModel> = LaunchActivityViewModel::class.java

    override val layoutRes: Int
        get() = R.layout.activity_launch

    /**
     * Assigned only in init, and only when a network is present, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var launchViewModel: LaunchActivityViewModel
    private var featureId: String? = null
    private val TAG = "LaunchActivity"

    /**
     * onRequestPermissionsResult handles only results that carry this code and passes all others
     * to super.
     */
    private val PERMISSION_REQUEST_CODE = 101

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "LaunchActivity.onCreate()")

        // This runs before the permission check, so it happens on every creation whatever the
        // permission outcome.
        CrashHelper.addCrashData(appSetupManager)

        // Either calls init at once or leaves it to onRequestPermissionsResult after a permission
        // request.
        checkInternetAndInit()
    }

    private fun init() {
        // When offline, no observers, footer or initApp call are set up, and only the network
        // alert is shown.
        if (Aware3Application.hasInternet()) {
            // Watches foreground and background changes of the whole process, not just this
            // activity.
            ProcessLifecycleOwner.get().lifecycle.addObserver(ForegroundBackgroundListener())

            launchViewModel =
                ViewModelProvider(this, viewModelFactory)[LaunchActivityViewModel::class.java]

            // A missing extras bundle or key gives false, so navigation is observed unless the
            // launcher passes FOR_SCREENSHOT as true.
            val forScreenshot = (intent?.extras?.getBoolean("FOR_SCREENSHOT") ?: false)

            if (!forScreenshot) {

                // Tied to this activity's lifecycle: values wait until it is started, and the
                // observer is removed when it is destroyed.
                launchViewModel.navDestination.observe(this) {
                    // Destinations are ignored while isNavigating is true, and each go-to method
                    // sets it only around its startActivity call.
                    if (!launchViewModel.isNavigating) {
                        when (it) {
                            Constants.NavDestination.Onboarding -> {
                                // Onboarding opens only once every preload has reported back,
                                // whether it succeeded or failed; the other destinations navigate
                                // at once.
                                preLoadImages { goToOnboardingActivity() }
                            }

                            Constants.NavDestination.HomeActivity -> {
                                goToHomeActivity()
                            }

                            Constants.NavDestination.AppSearch -> {
                                goToAppSearchActivity()
                            }
                            Constants.NavDestination.NotificationDestination -> {
                                goToNotificationDestination()
                            }
                            else -> {}
                        }
                    }
                }
            }

            // Apart from the three named statuses, any value, null included, leads to the generic
            // setup-failed dialog, and every branch's button calls exitApp.
            launchViewModel.appStatus.observe(this) {
                when (it) {
                    "cancelled" -> {

                        showError(
                            "This app has been disabled. Please check back soon!", "App Disabled", "Ok"
                        ) {
                            exitApp()
                        }
                    }

                    "updateNeeded" -> {
                        showUpdateAlert()
                    }

                    "setupFailed" -> {
                        // Raw error text from the view model, matched by substring below to choose
                        // a user-facing message.
                        val errorMessage = launchViewModel.appStatusLoadingMessage

                        if (errorMessage.isNotEmpty()) {
                            // Checks run in order and the first match wins, so "Unable to resolve
                            // host; code 500" takes the host branch, not the 500 branch. The host
                            // checks ignore case, while "Not Connected" must match case exactly.
                            val errorMessageToTextView = when {
                                errorMessage.contains("hostname not found", true) || errorMessage.contains("unable to resolve host", true) -> {
                                    "Network connection error: Host not found. Please try again later. Exiting app."
                                }

                                errorMessage.contains("500", true) -> {
                                    "HTTP 500: Server error, please try again later."
                                }

                                errorMessage.contains("Not Connected") -> {
                                    "Internet connection not available. Please check your settings and try again."

                                }

                                else -> {
                                    // Handle other types of errors or show a more generic message
                                    "Unexpected error, please try again later."
                                }
                            }

                            // Only the mapped user message is logged here, not the raw
                            // errorMessage.
                            LogUtils.logToInsightOps("App Setup failed -> $errorMessageToTextView", this::class.qualifiedName)
                            LogUtils.logToInsightOps("AppStatus -> $it", this::class.qualifiedName)

                            showError(
                                errorMessageToTextView, "Application setup Failed!", "Close App"
                            ) {
                                exitApp()
                            }
                        } else {
                            // An empty message cannot be classified, so a fixed generic message is
                            // logged and shown.
                            LogUtils.logToInsightOps("App Setup failed -> Unable to load app setup.  An error occurred while attempting to configure the app.  Exiting app.", this::class.qualifiedName)
                            LogUtils.logToInsightOps("AppStatus -> $it", this::class.qualifiedName)

                            showError(
                                "Unable to load app setup.  An error occurred while attempting to configure the app.  Exiting app.",
                                "Application setup Failed!",
                                "Close App"
                            ) {
                                exitApp()
                            }

                        }
                    }

                    else -> {

                        // AppStatus came back as null or not set with a known value.
                        LogUtils.logToInsightOps("AppStatus came back as null or not set with a known value.", this::class.qualifiedName)
                        LogUtils.logToInsightOps("AppStatus -> $it", this::class.qualifiedName)

                        showError(
                            "Unable to load app setup.  An error occurred while attempting to configure the app.  Exiting app.",

                            "Application setup Failed!", "Close App"
                        ) {
                            exitApp()
                        }
                    }
                }
            }

            // The footer and banner are set before the Play Services check, so they appear even
            // when initApp is never called.
            setVersionFooter()

            showDevelopmentBannerIfDev()

            // Setup starts only after the checks above. If Play Services is not usable, initApp is
            // not called and the screen stays on the dialog from the check.
            if (checkGoogleAvailability()) viewModel.initApp()
        } else {
            LogUtils.logMessageToLocal("Network Connection check failed", this::class)
            showNetworkNotDetectedAlert()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, after onCreate and so after init has already called initApp, and
        // copies the launch intent's notification extras into viewModel.
        getBundleProperties()
    }

    private fun showNetworkNotDetectedAlert() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle("Network Not Detected")
        alertDialogBuilder.setMessage("Could not find a network connection. Please check your settings and try again.")
        alertDialogBuilder.setPositiveButton("Exit") { dialog, _ ->
            dialog.dismiss()
            exitApp()
        }
        val alert = alertDialogBuilder.create()
        alert.show()
    }

    private fun showUpdateAlert() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setMessage("This app is out of date. Please update it in the Marketplace.")
        builder.setTitle("Update Needed")
        // The dialog cannot be cancelled, so the user must pick Update or Cancel, and both end the
        // process with exitProcess(0).
        builder.setCancelable(false)
        builder.setNegativeButton("Cancel") { _, _ ->
            exitProcess(0)
        }
        builder.setPositiveButton("Update") { _, _ ->
            try {
                // Tries the Play Store app URI first; if no activity handles the market scheme, it
                // falls back to the web listing for the same package name.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=$packageName"
                        )
                    )
                )
            }
            exitProcess(0)
        }
        builder.create().show()
    }


    fun goToAppSearchActivity() {
        val intent = Intent(this, AppSearchActivity::class.java)
        // CLEAR_TOP with NEW_TASK removes the activities above an existing instance of the target
        // in its task; this launch activity is not finished here.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        // The flag is cleared right after startActivity returns, which happens before the new
        // activity is shown.
        launchViewModel.isNavigating = true
        startActivity(intent)
        launchViewModel.isNavigating = false
    }

    override fun goToHomeActivity() {
        val intent = Intent(this, HomeActivity::class.java)

        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        // Added to CLEAR_TOP, this makes an existing HomeActivity at the top receive the intent
        // through onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        launchViewModel.isNavigating = true
        startActivity(intent)
        launchViewModel.isNavigating = false
    }

    fun goToNotificationDestination() {
        // Throws NullPointerException when the launch intent lacks notification_module_id. It must
        // stay above the local intent declared below, which shadows the activity's launch intent.
        val moduleId = intent.getStringExtra("notification_module_id")!!

        // Called only for its effect; the result is not used.
        appSetupManager.getSingleFeature(moduleId)

        launchViewModel.isNavigating = true

        val intent = Intent(applicationContext, HomeActivity::class.java)
        // These extras come from the viewModel fields filled by getBundleProperties, not straight
        // from the launch intent. Unlike the other go-to methods, this launch adds only CLEAR_TOP.
        intent.putExtra("notificationModuleId", viewModel.initialModuleId)
        intent.putExtra("notificationMessage", viewModel.pushMessageText)
        intent.putExtra("notificationMessageId", viewModel.pushMessageId)
        intent.putExtra("showNotification", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        launchViewModel.isNavigating = false
    }

    fun goToOnboardingActivity() {
        val intent = Intent(this, OnboardingActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        launchViewModel.isNavigating = true
        startActivity(intent)
        launchViewModel.isNavigating = false
    }

    private fun checkGoogleAvailability(): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        // Returns true only on SUCCESS. A user-resolvable error shows Google's own dialog with
        // request code 9000, and any other error shows an error dialog that exits.
        val status = googleApiAvailability.isGooglePlayServicesAvailable(this)
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(this, status, 9000)?.show()
            } else {
                showError("Error connecting to Google Play Services.", "Error") {
                    exitApp()
                }
            }

            return false
        }

        return true
    }

    /**
     * Preload all images for views
     * Contains the images for the list of tiles,
     * the background image and header banner image
     *
     * @param onFinish listener for the finished of the picture loading
     */
    private fun preLoadImages(onFinish: () -> Unit) {
        val currentAppSetup = viewModel.appSetupManager.currentAppSetup
        val features = currentAppSetup?.features

        // One background image, one header banner and one tile per feature. For example, 3
        // features give 5 loads, and onFinish runs when the fifth callback arrives; with no setup
        // or no features the count is 2.
        val numberOfImages = 2 + (features?.size ?: 0)
        var handledImages = 0
        // Counts every finished load, successful or not, and calls onFinish once all are done
        val preloadListener = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                // Both callbacks share this counter, so onFinish runs only when every one of the
                // numberOfImages requests has reported back once.
                handledImages++
                if (handledImages == numberOfImages) onFinish()
                // Returning false lets Glide carry on with its normal handling of the result.
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                handledImages++
                if (handledImages == numberOfImages) onFinish()
                return false
            }
        }

        // preload() fetches into Glide's caches without a view, and ALL stores both the source
        // data and the decoded result on disk, so later loads of the same URL can be served from
        // cache.
        GlideApp.with(this)
            .load(currentAppSetup?.configuration?.homeBackgroundImage?.url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)

            .listener(preloadListener)
            .preload()

        GlideApp.with(this)
            .load(currentAppSetup?.configuration?.headerBannerImage?.url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(preloadListener)
            .preload()

        features?.forEach {


            GlideApp.with(this)
                .load(it.tileImage?.url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(preloadListener)
                .preload()
        }
    }

    /**
     * Check if internet permission is already granted
     * otherwise ask for this permission
     */
    private fun checkInternetAndInit() {
        // If the permission is granted, init runs at once; otherwise a rationale dialog or a
        // direct request follows, and both lead to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                this.applicationContext, Manifest.permission.INTERNET
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            init()
        } else if (this.shouldShowRequestPermissionRationale(Manifest.permission.INTERNET)) {
            LogUtils.logToInsightOps("Internet Permission not granted", this::class.qualifiedName)

            val builder = MaterialAlertDialogBuilder(this)
            builder.setTitle("Internet Permission Required")
            builder.setMessage("This app requires internet to access features and content.")
            builder.setPositiveButton("Continue") { dialog, _ ->
                dialog.dismiss()
                this.requestPermissions(arrayOf(Manifest.permission.INTERNET), PERMISSION_REQUEST_CODE)
            }
            // Quit calls exitApp without requesting the permission, so init never runs on this
            // path.
            builder.setNegativeButton("Quit") { _, _ ->
                exitApp()
            }
            builder.show()
        } else {
            LogUtils.logToInsightOps("Requesting Internet Permission", this::class.qualifiedName)

            this.requestPermissions(
                arrayOf(Manifest.permission.INTERNET),
                PERMISSION_REQUEST_CODE
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first result is checked because one permission is requested; an empty
            // array, as from an interrupted request, counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                init()
            } else {
                LogUtils.logToInsightOps("Internet Permission denied by user", this::class.qualifiedName)

                val builder = MaterialAlertDialogBuilder(this)
                builder.setTitle("Internet Permission Denied")
                builder.setMessage("This app requires internet to access features and content.")
                builder.setPositiveButton("Exit") { dialog, _ ->
                    dialog?.dismiss()
                    exitApp()
                }
                builder.show()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun getBundleProperties() {
        if (intent.hasExtra("notification_id")) {
            // hasExtra is true even for an extra that is not a String, in which case
            // getStringExtra returns null and the !! throws. The module id below is assigned
            // without !!, so that field accepts null.
            viewModel.pushMessageId = intent.getStringExtra("notification_id")!!
        }
        if (intent.hasExtra("notification_message")) {
            viewModel.pushMessageText = intent.getStringExtra("notification_message")!!
        }
        if (intent.hasExtra("notification_module_id")) {
            viewModel.initialModuleId = intent.getStringExtra("notification_module_id")
        }
    }


    fun shouldLoadContainerApp(): Boolean {
        // Only whether load_app is present matters, not its value.
        return intent.hasExtra("load_app")
    }

    private fun setVersionFooter() {
        val version = DotVersion(LaunchActivityViewModel.APP_VERSION)
        // An empty version gives just the powered-by text; otherwise a bullet separator and the
        // version are added to it.
        if (version.version != "") {
            binding.poweredByVersion.text =
                getString(R.string.poweredByAware3NoVersion) + " \u2022 " + version.version
        } else {
            binding.poweredByVersion.text = getString(R.string.poweredByAware3NoVersion)
        }
    }

    private fun exitApp() {
        // Below JELLY_BEAN neither branch runs, so nothing happens there. finishAffinity finishes
        // this activity and those below it with the same affinity, while finishAndRemoveTask also
        // removes the task from recents; neither ends the process the way exitProcess does.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            finishAffinity()
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask()
        }
    }

    private fun showDevelopmentBannerIfDev() {
        // The banner is only ever made visible here, so non-dev builds keep the layout's own
        // visibility.
        if (SwitchBoardHelper.isDevBuild()) binding.developmentBanner.visibility = View.VISIBLE
    }
}
