/*
 * Builds the intent that opens this screen, carrying the title under the module title extra key; a
 * null title is stored as a null extra.
 */
package com.renbera.modules.factsfamily.gradebook

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class GradebookActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun getActivityIntent(context: Context, title: String?): Intent =
            Intent(context, GradebookActivity::class.java).putExtra("com.aware3.module.title", title)
    }
}
