package com.renbera.stubs

import com.sun.net.httpserver.HttpExchange
import java.io.File

/**
 * Stand-in for the setup server: serves the app setup JSON at /appsetup, with "${server}" in it
 * replaced by this server's address, and the images in stubs/data/images at /images/NAME and, as
 * the image server, at /api/image/NAME (404 for any other name).
 */
class SetupServerStub(var setupJson: String = readData("appsetup.json")) : StubServer() {
    init {
        val image: (HttpExchange) -> Unit = { exchange ->
            val file = File(DATA, "images/" + exchange.requestURI.path.substringAfterLast('/'))
            if (file.isFile) respond(exchange, 200, file.readBytes(), "image/png")
            else respond(exchange, 404, ByteArray(0))
        }
        start(
            "/appsetup" to { exchange ->
                respond(exchange, 200, setupJson.replace("\${server}", url).toByteArray())
            },
            "/images/" to image,
            "/api/image/" to image
        )
    }
}
