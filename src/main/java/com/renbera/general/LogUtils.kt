/*
 * Writes messages to the device log, remote-bound ones at info level with their source as a prefix
 * and local ones at debug level under the class's simple name.
 */
package com.renbera.general

import kotlin.reflect.KClass

/**
 * Stand-in for the remote log service: messages meant for it are written to the device log under
 * the tag "InsightOps" instead of being sent.
 */
object LogUtils {
    /**
     * A null source prints as "null" in the prefix.
     */
    fun logToInsightOps(message: String, source: String?) {
        android.util.Log.i("InsightOps", "$source: $message")
    }

    fun logMessageToLocal(message: String, source: KClass<*>) {
        android.util.Log.d(source.simpleName, message)
    }
}
