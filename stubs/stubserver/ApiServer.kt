// Stand-in for the game-box API server: ?ac=A&gid=G gets A_G.json or A.json, /F the file F; else code 0.
package stubserver

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

object ApiServer {
    fun start(dir: File = File("stubs/api")): String {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val host = "http://127.0.0.1:${server.address.port}"
        server.createContext("/") { exchange ->
            val uri = exchange.requestURI
            val query = uri.query.orEmpty().split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
            val file = if (uri.path.length > 1) File(dir, uri.path)
            else File(dir, "${query["ac"]}_${query["gid"]}.json").takeIf { it.isFile } ?: File(dir, "${query["ac"]}.json")
            val body = if (!file.isFile) """{"code":0,"message":"没有找到数据"}""".toByteArray()
            else if (file.name.endsWith(".png")) file.readBytes() else file.readText().replace("{host}", host).toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        return host
    }
}
