/*
 * Normalizes urls that may arrive JSON-quoted. Only a leading quote after trimming triggers Gson
 * parsing, and null passes through unchanged.
 */
package com.renbera.helpers

import com.google.gson.Gson

object JsonUrlParser {
    /** A url stored as a JSON string ("\"https://…\"") becomes the plain url; a plain url stays. */
    @JvmStatic
    fun uriFromJsonString(url: String?): String? =
        if (url?.trim()?.startsWith("\"") == true) Gson().fromJson(url, String::class.java) else url
}
