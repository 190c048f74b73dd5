package com.renbera.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

/** An HTTP server on 127.0.0.1, on a free port, for the stand-ins of the app's servers. */
abstract class StubServer : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** The server's address, e.g. "http://127.0.0.1:40123". */
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    protected fun start(vararg routes: Pair<String, (HttpExchange) -> Unit>) {
        routes.forEach { (path, handler) ->
            server.createContext(path) { exchange -> exchange.use { handler(it) } }
        }
        server.start()
    }

    protected fun respond(exchange: HttpExchange, status: Int, body: ByteArray, type: String = "application/json") {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.write(body)
    }

    override fun close() = server.stop(0)

    companion object {
        /** The folder of the stand-ins' sample data. */
        val DATA = File("stubs/data")

        fun readData(name: String) = File(DATA, name).readText()
    }
}
