/*
 * Builds the intent for this screen and stores the title under the module title extra key; a null
 * title is stored as a null extra.
 */
package com.renbera.modules.factsfamily.lessonplan

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class LessonPlanActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun getActivityIntent(context: Context, title: String?): Intent =
            Intent(context, LessonPlanActivity::class.java).putExtra("com.aware3.module.title", title)
    }
}
