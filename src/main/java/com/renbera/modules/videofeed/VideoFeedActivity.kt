/*
 * An activity with no members of its own; all its behavior comes from AppCompatActivity.
 */
package com.renbera.modules.videofeed

import androidx.appcompat.app.AppCompatActivity

class VideoFeedActivity : AppCompatActivity()
