/*
 * Wraps blocking HTTP calls to the school server. get attaches the stored access token as a bearer
 * header, read turns any status other than 200 into FactsHttpException and always disconnects, and
 * Gson maps response bodies to the model classes. signIn builds an AppAuth client-credentials
 * token request, posts its form parameters itself over HttpURLConnection rather than through
 * AppAuth's service, and wraps the answer in a new AuthState. The base url is looked up on each
 * use, so a changed setting applies from the next call.
 */
package com.renbera.modules.factsfamily.api

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.renbera.general.R
import com.renbera.modules.factsfamily.api.model.AttendanceResult
import com.renbera.modules.factsfamily.api.model.SchoolsResult
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The FACTS server's API, signed in with the stored FACTS token. The server's address is the
 * "facts_server_url" setting: the app's "settings" preference, else the string resource. Every
 * call blocks: call it off the main thread.
 */
class FactsApiService(private val context: Context) {
    enum class FeatureName { ATTENDANCE }

    /** A refused call; [code] is the HTTP status, 401 for a token the server does not accept. */
    class FactsHttpException(val code: Int) : IOException("HTTP $code")

    private val baseUrl
        get() = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
            .getString("facts_server_url", context.getString(R.string.facts_server_url))!!

    fun getSchools(feature: FeatureName): SchoolsResult =
        Gson().fromJson(get("/schools?feature=${feature.name.lowercase()}"), SchoolsResult::class.java)

    fun getAttendance(studentId: Int, yearId: Int, schoolId: Int): AttendanceResult =
        Gson().fromJson(get("/attendance?studentId=$studentId&yearId=$yearId&schoolId=$schoolId"), AttendanceResult::class.java)

    /** Signs in at the FACTS sign-in service's token endpoint and returns the new sign-in. */
    fun signIn(): AuthState {
        // Both endpoints share the same base url, but only the token endpoint is contacted below.
        val config = AuthorizationServiceConfiguration(Uri.parse("$baseUrl/authorize"), Uri.parse("$baseUrl/token"))
        val request = TokenRequest.Builder(config, CLIENT_ID).setGrantType("client_credentials").build()
        val connection = URL("$baseUrl/token").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        // Parameters are form-encoded by hand as key=value pairs joined with &, with each value
        // percent-encoded by Uri.encode; writing the body makes the connection send a POST.
        connection.outputStream.writer().use { out ->
            out.write(request.requestParameters.entries.joinToString("&") { "${it.key}=${Uri.encode(it.value)}" })
        }
        val response = TokenResponse.Builder(request).fromResponseJsonString(read(connection)).build()
        // update with the token response and a null error gives the fresh state the response's
        // tokens and its expiry.
        return AuthState(config).apply { update(response, null) }
    }

    private fun get(path: String): String {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        // The token is read from preferences on every call. When no state is stored, accessToken
        // is null and the header carries the text "Bearer null".
        connection.setRequestProperty("Authorization", "Bearer ${AuthStateManager(context).current.accessToken}")
        return read(connection)
    }

    private fun read(connection: HttpURLConnection): String {
        try {
            // Reading responseCode sends the request. Any status but 200 throws with that code,
            // including other 2xx statuses such as 201.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) throw FactsHttpException(connection.responseCode)
            return connection.inputStream.reader().readText()
        } finally {
            // Runs after the body is read or the exception is thrown, so the connection is
            // released on both paths.
            connection.disconnect()
        }
    }

    private companion object {
        const val CLIENT_ID = "renbera-app"
    }
}
