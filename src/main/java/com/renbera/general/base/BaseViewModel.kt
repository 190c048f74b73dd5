/*
 * Gives every view model the shared AppSetupManager, read through the Aware3Application on each
 * access.
 */
package com.renbera.general.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.renbera.general.Aware3Application

/** A view model with the app's AppSetupManager. */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    val appSetupManager get() = getApplication<Aware3Application>().appSetupManager
}
