/*
 * Builds the intent that opens this screen, passing the title under the module title extra key
 * that the attendance screens also read.
 */
package com.renbera.modules.factsfamily.announcements

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class AnnouncementsActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun getActivityIntent(context: Context, title: String?): Intent =
            Intent(context, AnnouncementsActivity::class.java).putExtra("com.aware3.module.title", title)
    }
}
