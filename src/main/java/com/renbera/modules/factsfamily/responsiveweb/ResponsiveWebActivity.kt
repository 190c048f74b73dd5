/*
 * Builds the intent that opens this screen, with the title in the module title extra; a null title
 * is stored as a null extra.
 */
package com.renbera.modules.factsfamily.responsiveweb

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class ResponsiveWebActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun getActivityIntent(context: Context, title: String?): Intent =
            Intent(context, ResponsiveWebActivity::class.java).putExtra("com.aware3.module.title", title)
    }
}
