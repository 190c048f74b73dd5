/*
 * An activity with no members of its own; all its behavior comes from AppCompatActivity.
 */
package com.renbera.modules.appsearch

import androidx.appcompat.app.AppCompatActivity

class AppSearchActivity : AppCompatActivity()
