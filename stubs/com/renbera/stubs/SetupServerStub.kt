package com.renbera.stubs

import java.io.File

/**
 * Stand-in for the setup server: serves the app setup JSON at /appsetup, with "${server}" in it
 * replaced by this server's address, and the images in stubs/data/images at /images/NAME (404 for
 * any other name).
 */
class SetupServerStub(var setupJson: String = readData("appsetup.json")) : StubServer() {
    init {
        start(
            "/appsetup" to { exchange ->
                respond(exchange, 200, setupJson.replace("\${server}", url).toByteArray())
            },
            "/images/" to { exchange ->
                val image = File(DATA, "images/" + exchange.requestURI.path.substringAfterLast('/'))
                if (image.isFile) respond(exchange, 200, image.readBytes(), "image/png")
                else respond(exchange, 404, ByteArray(0))
            }
        )
    }
}
