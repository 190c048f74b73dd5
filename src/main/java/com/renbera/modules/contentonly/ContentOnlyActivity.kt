/*
 * Declares the extra key for the content url; otherwise it adds nothing to AppCompatActivity.
 */
package com.renbera.modules.contentonly

import androidx.appcompat.app.AppCompatActivity

class ContentOnlyActivity : AppCompatActivity() {
    companion object {
        const val CONFIG_CONTENT_URL = "com.renbera.modules.contentonly.config_content_url"
    }
}
