/*
 * Builds this screen's launch intent, with the title under the module title extra key; a null
 * title is stored as a null extra.
 */
package com.renbera.modules.factsfamily.studentschedule

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class StudentScheduleActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun getActivityIntent(context: Context, title: String?): Intent =
            Intent(context, StudentScheduleActivity::class.java).putExtra("com.aware3.module.title", title)
    }
}
