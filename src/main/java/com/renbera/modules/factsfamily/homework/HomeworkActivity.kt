/*
 * Builds this screen's intent, putting the title under the module title extra key; a null title is
 * stored as a null extra.
 */
package com.renbera.modules.factsfamily.homework

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class HomeworkActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun getActivityIntent(context: Context, title: String?): Intent =
            Intent(context, HomeworkActivity::class.java).putExtra("com.aware3.module.title", title)
    }
}
