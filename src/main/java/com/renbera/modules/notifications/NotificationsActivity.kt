/*
 * An activity with no members of its own; all its behavior comes from AppCompatActivity.
 */
package com.renbera.modules.notifications

import androidx.appcompat.app.AppCompatActivity

class NotificationsActivity : AppCompatActivity()
