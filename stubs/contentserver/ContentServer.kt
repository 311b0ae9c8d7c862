// Stand-in for the app's content server (its backend, which cannot be reached from here): a small
// HTTP server on loopback that answers the app's calls from the JSON files in stubs/contentserver/data
// and draws placeholder images. Started by the start command and by the tests that need it.
package contentserver

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import java.awt.BasicStroke
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import javax.imageio.ImageIO

/**
 * Calls, all under the base URL of the string resource api_base_url (POST form or GET query):
 * - `<name>` for each data/<name>.json holding rows (`categories`, `contents`): the rows that match
 *   every condition of `where` (a JSON array of {field, operator, value}; operators = != < > <= >=,
 *   numbers compared as numbers), sorted by `order_by` (`order_by_type` asc or desc), at most
 *   `limit` of them, as {status, count, server_time, date, data}.
 * - `modules-contents`: the modules named in `modules` ("extras-rates-updates-appshare") from
 *   data/modules-contents.json, as {status, data: {module: ...}}.
 * - `images/<folder>/<size>/<name>`: a PNG drawn for that name; size 128px, 25pc, 50pc, 75pc or
 *   original (512 px). Frames get a ring, other folders a disc.
 * Strings in the data that start with "images/" are sent as full URLs on the host the request came to.
 * Unknown paths answer 404, a bad where, operator or limit 400, each with {status: false, message}.
 */
object ContentServer {
    private val dataDir = File("stubs/contentserver/data")
    private val operators = setOf("=", "!=", "<", ">", "<=", ">=")
    private var server: HttpServer? = null
    private var basePath = "/"

    /** Starts the server on the host and port of api_base_url, once; returns that base URL. */
    @JvmStatic
    @Synchronized
    fun start(context: Context): String {
        val baseUrl = context.getString(R.string.api_base_url)
        if (server == null) {
            val uri = URI(baseUrl)
            val address = InetAddress.getByName(uri.host)
            require(address.isLoopbackAddress) { "the content server stand-in serves loopback only: $baseUrl" }
            basePath = uri.path.ifEmpty { "/" }
            val httpServer = HttpServer.create(InetSocketAddress(address, uri.port), 0)
            httpServer.createContext(basePath) { exchange -> handle(exchange) }
            httpServer.start()
            server = httpServer
        }
        return baseUrl
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.rawPath.removePrefix(basePath).trimStart('/')
            val params = HashMap<String, String>()
            parseForm(exchange.requestURI.rawQuery, params)
            parseForm(exchange.requestBody.readBytes().toString(Charsets.UTF_8), params)
            val host = "http://" + exchange.requestHeaders.getFirst("Host") + basePath.trimEnd('/') + "/"
            when {
                path.startsWith("images/") -> send(exchange, 200, "image/png", drawImage(path))
                path == "modules-contents" -> sendJson(exchange, 200, modules(params, host))
                path.matches(Regex("[a-z-]+")) && File(dataDir, "$path.json").isFile ->
                    sendJson(exchange, 200, rows(path, params, host))
                else -> sendJson(exchange, 404, failure("unknown path: $path"))
            }
        } catch (e: BadRequest) {
            sendJson(exchange, 400, failure(e.message ?: "bad request"))
        } catch (e: Exception) {
            sendJson(exchange, 500, failure(e.toString()))
        } finally {
            exchange.close()
        }
    }

    private class BadRequest(message: String) : Exception(message)

    private fun failure(message: String): JsonObject {
        val result = JsonObject()
        result.addProperty("status", false)
        result.addProperty("message", message)
        return result
    }

    private fun parseForm(form: String?, into: MutableMap<String, String>) {
        if (form.isNullOrEmpty()) return
        for (pair in form.split("&")) {
            if (pair.isEmpty()) continue
            val parts = pair.split("=", limit = 2)
            into[URLDecoder.decode(parts[0], "UTF-8")] = URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
        }
    }

    private fun readData(name: String): JsonObject =
        JsonParser.parseString(File(dataDir, "$name.json").readText()).asJsonObject

    private fun rows(name: String, params: Map<String, String>, host: String): JsonObject {
        var rows = readData(name).getAsJsonArray("data").map { it.asJsonObject }
        val where = params["where"]
        if (!where.isNullOrEmpty()) {
            val conditions = try {
                JsonParser.parseString(where).asJsonArray.map { it.asJsonObject }
            } catch (e: Exception) {
                throw BadRequest("where is not a JSON array of conditions: $where")
            }
            for (condition in conditions) {
                val field = condition.get("field")?.asString ?: throw BadRequest("condition without field: $condition")
                val operator = condition.get("operator")?.asString ?: "="
                if (operator !in operators) throw BadRequest("unknown operator: $operator")
                val value = condition.get("value") ?: throw BadRequest("condition without value: $condition")
                rows = rows.filter { row -> matches(compare(row.get(field), value), operator) }
            }
        }
        val orderBy = params["order_by"]
        if (!orderBy.isNullOrEmpty()) {
            val sign = if (params["order_by_type"].equals("desc", ignoreCase = true)) -1 else 1
            rows = rows.sortedWith { a, b -> sign * (compare(a.get(orderBy), b.get(orderBy)) ?: 0) }
        }
        val limit = params["limit"]
        if (!limit.isNullOrEmpty()) {
            rows = rows.take(limit.toIntOrNull()?.takeIf { it >= 0 } ?: throw BadRequest("bad limit: $limit"))
        }
        val result = JsonObject()
        result.addProperty("status", true)
        result.addProperty("count", rows.size)
        result.addProperty("server_time", System.currentTimeMillis() / 1000)
        result.addProperty("date", System.currentTimeMillis() / 1000)
        val data = JsonArray()
        rows.forEach { data.add(expand(it, host)) }
        result.add("data", data)
        return result
    }

    private fun modules(params: Map<String, String>, host: String): JsonObject {
        val all = readData("modules-contents").getAsJsonObject("data")
        val data = JsonObject()
        for (module in params["modules"].orEmpty().split("-")) {
            if (all.has(module)) data.add(module, expand(all.get(module), host))
        }
        val result = JsonObject()
        result.addProperty("status", true)
        result.add("data", data)
        return result
    }

    /** Numbers compare as numbers, anything else as text; null when the row has no such field. */
    private fun compare(a: JsonElement?, b: JsonElement?): Int? {
        if (a == null || a.isJsonNull || b == null || b.isJsonNull || !a.isJsonPrimitive || !b.isJsonPrimitive) return null
        val x = a.asString
        val y = b.asString
        val nx = x.toDoubleOrNull()
        val ny = y.toDoubleOrNull()
        return if (nx != null && ny != null) nx.compareTo(ny) else x.compareTo(y)
    }

    private fun matches(comparison: Int?, operator: String): Boolean {
        if (comparison == null) return false
        return when (operator) {
            "=" -> comparison == 0
            "!=" -> comparison != 0
            "<" -> comparison < 0
            ">" -> comparison > 0
            "<=" -> comparison <= 0
            else -> comparison >= 0
        }
    }

    private fun expand(element: JsonElement, host: String): JsonElement = when {
        element.isJsonObject -> JsonObject().also { copy ->
            element.asJsonObject.entrySet().forEach { (key, value) -> copy.add(key, expand(value, host)) }
        }
        element.isJsonArray -> JsonArray().also { copy -> element.asJsonArray.forEach { copy.add(expand(it, host)) } }
        element.isJsonPrimitive && element.asJsonPrimitive.isString && element.asString.startsWith("images/") ->
            JsonPrimitive(host + element.asString)
        else -> element
    }

    /** A ring (frames) or a disc (anything else) in a colour picked from the file name. */
    private fun drawImage(path: String): ByteArray {
        val parts = path.split("/")
        val sizeName = parts.getOrElse(parts.size - 2) { "original" }
        val size = when {
            sizeName == "128px" -> 128
            sizeName.endsWith("pc") -> 512 * (sizeName.removeSuffix("pc").toIntOrNull() ?: 100) / 100
            else -> 512
        }
        val image = BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB)
        val graphics = image.createGraphics()
        graphics.color = Color.getHSBColor((parts.last().hashCode() and 0xff) / 255f, 0.7f, 0.9f)
        if (parts.getOrNull(1) == "frames") {
            val width = size / 10f
            graphics.stroke = BasicStroke(width)
            graphics.drawRect((width / 2).toInt(), (width / 2).toInt(), (size - width).toInt(), (size - width).toInt())
        } else {
            graphics.fillOval(0, 0, size, size)
        }
        graphics.dispose()
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return out.toByteArray()
    }

    private fun sendJson(exchange: HttpExchange, code: Int, body: JsonObject) =
        send(exchange, code, "application/json; charset=UTF-8", body.toString().toByteArray(Charsets.UTF_8))

    private fun send(exchange: HttpExchange, code: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.write(body)
    }
}
