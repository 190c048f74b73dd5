package com.renbera.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.util.UUID

/**
 * Stand-in for the FACTS server and its sign-in service, serving the FACTS data JSON.
 * - POST /token (the sign-in service): hands back a new bearer token, which this server accepts.
 * - GET /schools: the family's schools, students and accent color.
 * - GET /attendance?studentId=&yearId=&schoolId=: that student's records of that year and
 *   school, the school's classes and the attendance codes; "accountPastDue" as the data says, and
 *   "attendanceEnabled" false for a school listed in "attendanceDisabledSchools".
 * Any other token is refused with 401.
 */
class FactsServerStub(var data: JsonObject = JsonParser.parseString(readData("facts.json")).asJsonObject) : StubServer() {
    val tokens = mutableSetOf<String>()

    init {
        start(
            "/token" to { exchange ->
                val token = UUID.randomUUID().toString()
                tokens += token
                respond(exchange, 200, """{"access_token":"$token","token_type":"Bearer","expires_in":3600}""".toByteArray())
            },
            "/schools" to { exchange ->
                answer(exchange) {
                    JsonObject().apply {
                        add("schools", data["schools"])
                        add("students", data["students"])
                        add("darkAccentColor", data["darkAccentColor"])
                    }
                }
            },
            "/attendance" to { exchange ->
                answer(exchange) {
                    val query = exchange.requestURI.query.split("&").associate { it.substringBefore('=') to it.substringAfter('=').toInt() }
                    val schoolId = query["schoolId"]
                    JsonObject().apply {
                        add("accountPastDue", data["accountPastDue"])
                        addProperty("attendanceEnabled", data["attendanceDisabledSchools"].asJsonArray.none { it.asInt == schoolId })
                        add("attendance", select("attendance") {
                            it["studentId"].asInt == query["studentId"] && it["yearId"].asInt == query["yearId"] && it["schoolId"].asInt == schoolId
                        })
                        add("classes", select("classes") { it["schoolId"].asInt == schoolId })
                        add("codes", data["codes"])
                    }
                }
            }
        )
    }

    private fun answer(exchange: HttpExchange, body: () -> JsonObject) {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        if (token in tokens) respond(exchange, 200, body().toString().toByteArray())
        else respond(exchange, 401, """{"error":"unauthorized"}""".toByteArray())
    }

    private fun select(name: String, keep: (JsonObject) -> Boolean) =
        JsonArray().apply { data[name].asJsonArray.map { it.asJsonObject }.filter(keep).forEach(::add) }
}
