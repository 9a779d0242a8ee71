/* Stand-in for the app's servers (content, phone-number region, feedback and update config, and the
 * files behind the image, audio and video URLs), on 127.0.0.1 only. It answers from the data files in
 * stubs/standin/data: columns and their children, rings and videos paged by px/ps per column id, tags,
 * search by word w, the region of a number by its longest known prefix, config values by key; it
 * stores the feedback it is sent. Start it with `mvn -q exec:java` (port from -Dport, default 8080). */
package standin

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections

/**
 * Routes every request through one handler on the root context: the query string is decoded into a
 * map, a POST body is read as text, and the path picks an answer that Gson writes back as UTF-8
 * JSON with status 200, while any thrown exception becomes a 500 with its text. Each data file is
 * parsed again on every request, so edits in the data folder show without a restart. List answers
 * go through page, which skips px times ps items (ps defaults to 20). Unmatched paths are looked
 * up under the files folder and get a 404 unless they resolve inside it.
 */
class StandInServer(private val dataDir: File = File("stubs/standin/data"), port: Int = 0) {

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The feedback received, newest last. */
    val feedback: MutableList<JsonObject> = Collections.synchronizedList(ArrayList())

    val port: Int get() = server.address.port

    /** The base URL to give the app's `callshow.server` setting. */
    val url: String get() = "http://127.0.0.1:$port"

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 500, e.toString().toByteArray(), "text/plain")
            }
        }
    }

    fun start(): StandInServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun json(name: String): JsonElement = File(dataDir, name).reader(Charsets.UTF_8).use { JsonParser.parseReader(it) }

    private fun handle(exchange: HttpExchange) {
        val query = parseQuery(exchange.requestURI.rawQuery)
        val body = if (exchange.requestMethod == "POST") exchange.requestBody.reader(Charsets.UTF_8).readText() else ""
        val answer: Any = when (exchange.requestURI.path) {
            "/columns" -> mapOf("data" to mapOf("cols" to page(children(query["id"]), query)))
            "/rings" -> mapOf("data" to page(inColumn("rings.json", query["id"]), query))
            "/search" -> mapOf("data" to search(query["w"].orEmpty()).takeIf { it.isNotEmpty() }?.let { page(it, query) })
            "/tags" -> mapOf("data" to json("tags.json"))
            "/videos" -> mapOf("data" to page(inColumn("videos.json", query["id"]), query))
            "/region" -> mapOf("data" to region(query["number"].orEmpty()))
            "/feedback" -> feedback(JsonParser.parseString(body).asJsonObject)
            "/config" -> config(JsonParser.parseString(body).asJsonObject.get("configKey")?.asString)
            "/update/status" -> mapOf("code" to 200, "message" to "ok", "data" to config("version_message_info")["configValue"])
            else -> return file(exchange)
        }
        send(exchange, 200, gson.toJson(answer).toByteArray(Charsets.UTF_8), "application/json; charset=utf-8")
    }

    private fun children(id: String?): List<JsonElement> =
        json("columns.json").asJsonObject.get(id)?.asJsonArray?.toList() ?: emptyList()

    private fun inColumn(file: String, id: String?): List<JsonElement> =
        json(file).asJsonArray.filter { it.asJsonObject.get("col")?.asString == id }

    private fun search(word: String): List<JsonElement> = json("rings.json").asJsonArray.filter {
        val ring = it.asJsonObject
        word.isNotEmpty() && listOf("title", "singer").any { key -> ring.get(key)?.asString?.contains(word) == true }
    }

    /** Page px (from 0) of ps items. */
    private fun page(items: List<JsonElement>, query: Map<String, String>): JsonArray {
        val size = query["ps"]?.toIntOrNull() ?: 20
        val from = (query["px"]?.toIntOrNull() ?: 0) * size
        return JsonArray().apply { items.drop(from).take(size).forEach { add(it) } }
    }

    private fun region(number: String): JsonElement? {
        val regions = json("regions.json").asJsonObject
        return (number.length downTo 1).map { number.substring(0, it) }.firstNotNullOfOrNull { regions.get(it) }
    }

    private fun feedback(request: JsonObject): Map<String, Any> {
        if (request.get("content")?.asString.isNullOrBlank()) {
            return mapOf("code" to 400, "message" to "反馈内容不能为空")
        }
        feedback.add(request)
        return mapOf("code" to 200, "message" to "ok", "data" to "感谢您的反馈，我们会尽快处理")
    }

    private fun config(key: String?): Map<String, Any?> {
        val value = key?.let { json("config.json").asJsonObject.get(it) }
        return if (value == null) mapOf("status" to 0) else mapOf("status" to 1, "configValue" to value.toString())
    }

    private fun file(exchange: HttpExchange) {
        val file = File(File(dataDir, "files"), exchange.requestURI.path.trimStart('/'))
        if (!file.isFile || !file.canonicalPath.startsWith(File(dataDir, "files").canonicalPath)) {
            send(exchange, 404, "not found".toByteArray(), "text/plain")
            return
        }
        val type = when (file.extension) {
            "png" -> "image/png"
            "jpg", "jpeg" -> "image/jpeg"
            "mp3" -> "audio/mpeg"
            "wav" -> "audio/wav"
            "mp4" -> "video/mp4"
            else -> "application/octet-stream"
        }
        send(exchange, 200, file.readBytes(), type)
    }

    private fun send(exchange: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.contains('=') }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer(port = System.getProperty("port", "8080").toInt()).start()
            println("Stand-in server on ${server.url}")
        }
    }
}
