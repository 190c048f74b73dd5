/*
 * Answers build-kind questions from the running application's flags, which are read afresh on each
 * call.
 */
package com.renbera.helpers

import android.content.pm.ApplicationInfo
import com.renbera.general.Aware3Application

object SwitchBoardHelper {
    /** Dev builds are the ones built debuggable: the running app's FLAG_DEBUGGABLE answers. */
    fun isDevBuild() = (Aware3Application.instance.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
