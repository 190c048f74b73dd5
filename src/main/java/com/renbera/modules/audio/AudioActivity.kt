/*
 * Holds the intent extra key names for the audio screen, each prefixed with the package name so
 * they are unlikely to clash with other keys. The activity adds no other behavior.
 */
package com.renbera.modules.audio

import androidx.appcompat.app.AppCompatActivity

class AudioActivity : AppCompatActivity() {
    companion object {
        const val CONFIG_URL = "com.renbera.modules.audio.config_url"
        const val IS_PODCAST = "com.renbera.modules.audio.is_podcast"
        const val JUMP_TO_DETAILS = "com.renbera.modules.audio.jump_to_details"
        const val AUDIO_MODULE_ID = "com.renbera.modules.audio.module_id"
    }
}
