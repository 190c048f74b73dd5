/*
 * Declares the extra key for the check-in config uri; otherwise it is a plain AppCompatActivity.
 */
package com.renbera.modules.checkin

import androidx.appcompat.app.AppCompatActivity

class CheckinActivity : AppCompatActivity() {
    companion object {
        const val CHECKIN_CONFIG_URI = "com.renbera.modules.checkin.config_uri"
    }
}
