// Stands in for Google Drive (the v3 files API, its thumbnail and download links) and Google's OAuth token endpoint.
package drivestub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.nio.file.Files
import java.security.MessageDigest
import javax.imageio.ImageIO

/**
 * Serves a local folder tree as a Drive: the root directory's children are at the top level
 * (parent "root"), directories are folders, everything else is a file. The tree is read on
 * every request, so changes to it show at once.
 */
class DriveStubServer private constructor(private val root: File, port: Int) {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val base = "http://127.0.0.1:$port"

    init {
        server.createContext("/") { exchange ->
            try {
                exchange.requestBody.use { it.readBytes() }
                handle(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                // Fails in turn when the headers had already gone out; the close below is all left to do.
                runCatching { reply(exchange, 500, "text/plain", e.toString().toByteArray()) }
            } finally {
                exchange.close()
            }
        }
        server.start()
    }

    // stop(0) frees the port at once, so a test can start another tree on it right away.
    fun stop() = server.stop(0)

    private class Entry(val file: File, val id: String, val parent: String, val mimeType: String) {
        val isImage get() = mimeType.startsWith("image/")
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val params = parseQuery(exchange.requestURI.rawQuery)
        val get = exchange.requestMethod == "GET"
        when {
            // Any POST here gets a fixed token, with no check of its credentials or grant type,
            // and no route checks the Authorization header, so requests that Drive would refuse
            // with 401 succeed.
            exchange.requestMethod == "POST" && path == "/token" ->
                json(exchange, 200, """{"access_token":"stub-token","token_type":"Bearer","expires_in":3600}""")
            get && path == "/drive/v3/files" -> listFiles(exchange, params["q"].orEmpty())
            get && path.startsWith("/drive/v3/files/") -> {
                val entry = find(path.removePrefix("/drive/v3/files/"))
                when {
                    entry == null -> notFound(exchange)
                    params["alt"] == "media" -> media(exchange, entry)
                    else -> json(exchange, 200, toJson(entry))
                }
            }
            get && path.startsWith("/download/") -> find(path.removePrefix("/download/"))
                ?.let { media(exchange, it) } ?: notFound(exchange)
            get && path.startsWith("/thumb/") -> thumbnail(exchange, path.removePrefix("/thumb/"))
            else -> notFound(exchange)
        }
    }

    private fun listFiles(exchange: HttpExchange, q: String) {
        val tests = splitAnd(q).filter { it.isNotEmpty() }.map { clause ->
            clauseTest(clause) ?: return json(exchange, 400, error(400, "Invalid Value: $clause"))
        }
        val files = entries().filter { entry -> tests.all { it(entry) } }
        // Every match goes out in one response, and fields, pageSize and pageToken are ignored;
        // Drive pages its results with nextPageToken and by default lists only kind, id, name and
        // mimeType.
        json(exchange, 200, files.joinToString(",", """{"files":[""", "]}") { toJson(it) })
    }

    /**
     * Only these four clause forms joined by "and" are understood, so or, not, parentheses and
     * other terms such as fullText or modifiedTime get a 400 here, though Drive accepts them.
     */
    private fun clauseTest(clause: String): ((Entry) -> Boolean)? {
        val quoted = """'((?:[^'\\]|\\.)*)'"""
        Regex("""name\s*=\s*$quoted""").matchEntire(clause)?.let { m ->
            val name = unescape(m.groupValues[1])
            return { it.file.name == name }
        }
        Regex("""$quoted\s+in\s+parents""").matchEntire(clause)?.let { m ->
            val parent = unescape(m.groupValues[1])
            return { it.parent == parent }
        }
        Regex("""mimeType\s*(=|!=|contains)\s*$quoted""").matchEntire(clause)?.let { m ->
            val value = unescape(m.groupValues[2])
            return when (m.groupValues[1]) {
                "=" -> { entry -> entry.mimeType == value }
                "!=" -> { entry -> entry.mimeType != value }
                else -> { entry -> entry.mimeType.contains(value) }
            }
        }
        // Nothing here is ever trashed.
        Regex("""trashed\s*=\s*(true|false)""").matchEntire(clause)?.let { m ->
            val trashed = m.groupValues[1] == "true"
            return { !trashed }
        }
        return null
    }

    // Splits on "and" outside quoted strings, since names may contain " and ".
    private fun splitAnd(q: String): List<String> {
        val clauses = mutableListOf<String>()
        val current = StringBuilder()
        var quoted = false
        var i = 0
        while (i < q.length) {
            val c = q[i]
            if (quoted && c == '\\' && i + 1 < q.length) {
                current.append(c).append(q[i + 1])
                i += 2
                continue
            }
            if (!quoted && q.regionMatches(i, " and ", 0, 5, ignoreCase = true)) {
                clauses += current.toString().trim()
                current.clear()
                i += 5
                continue
            }
            if (c == '\'') {
                quoted = !quoted
            }
            current.append(c)
            i++
        }
        clauses += current.toString().trim()
        return clauses
    }

    private fun unescape(value: String) = value.replace(Regex("""\\(.)"""), "$1")

    private fun media(exchange: HttpExchange, entry: Entry) {
        if (entry.file.isDirectory) {
            return json(exchange, 403, error(403, "Only files with binary content can be downloaded."))
        }
        reply(exchange, 200, entry.mimeType, entry.file.readBytes())
    }

    private fun thumbnail(exchange: HttpExchange, spec: String) {
        val match = Regex("""(.+)=s(\d{1,4})""").matchEntire(spec) ?: return notFound(exchange)
        val size = match.groupValues[2].toInt()
        val entry = find(match.groupValues[1])
        val image = entry?.takeIf { it.isImage && size > 0 }?.let { ImageIO.read(it.file) }
            ?: return notFound(exchange)
        // Drive's =s<N> fits the longer side to N.
        val scale = size.toDouble() / maxOf(image.width, image.height)
        val width = maxOf(1, Math.round(image.width * scale).toInt())
        val height = maxOf(1, Math.round(image.height * scale).toInt())
        val scaled = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
        val graphics = scaled.createGraphics()
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
        graphics.drawImage(image, 0, 0, width, height, null)
        graphics.dispose()
        val png = ByteArrayOutputStream().also { ImageIO.write(scaled, "png", it) }.toByteArray()
        reply(exchange, 200, "image/png", png)
    }

    private fun entries(): List<Entry> {
        val entries = mutableListOf<Entry>()
        fun walk(dir: File, parent: String) {
            dir.listFiles()?.sortedBy { it.name }?.forEach { file ->
                val entry = Entry(file, idOf(file), parent, mimeTypeOf(file))
                entries += entry
                if (file.isDirectory) {
                    walk(file, entry.id)
                }
            }
        }
        walk(root, "root")
        return entries
    }

    private fun find(id: String) = entries().firstOrNull { it.id == id }

    // Derived from the path below the root, so ids stay the same across restarts.
    private fun idOf(file: File): String {
        val relative = file.relativeTo(root).invariantSeparatorsPath
        val digest = MessageDigest.getInstance("SHA-256").digest(relative.toByteArray())
        return digest.take(12).joinToString("") { "%02x".format(it) }
    }

    private fun mimeTypeOf(file: File): String = when {
        file.isDirectory -> "application/vnd.google-apps.folder"
        else -> when (file.extension.lowercase()) {
            "png" -> "image/png"
            "jpg", "jpeg" -> "image/jpeg"
            "webp" -> "image/webp"
            else -> URLConnection.guessContentTypeFromName(file.name)
                ?: Files.probeContentType(file.toPath())
                ?: "application/octet-stream"
        }
    }

    private fun toJson(entry: Entry): String {
        val fields = mutableListOf(
            "\"kind\":\"drive#file\"",
            "\"id\":${str(entry.id)}",
            "\"name\":${str(entry.file.name)}",
            "\"mimeType\":${str(entry.mimeType)}",
            "\"parents\":[${str(entry.parent)}]"
        )
        // Only images get a thumbnail link here; Drive also gives them for many other file types,
        // such as videos and documents.
        if (entry.isImage) {
            fields += "\"thumbnailLink\":${str("$base/thumb/${entry.id}=s220")}"
        }
        // As on Drive, every file with binary content has a download link; folders have none.
        if (!entry.file.isDirectory) {
            fields += "\"webContentLink\":${str("$base/download/${entry.id}")}"
        }
        return fields.joinToString(",", "{", "}")
    }

    private fun error(code: Int, message: String) =
        """{"error":{"code":$code,"message":${str(message)},"errors":[{"message":${str(message)}}]}}"""

    private fun str(value: String) = buildString {
        append('"')
        value.forEach { c ->
            when {
                c == '"' || c == '\\' -> append('\\').append(c)
                c < ' ' -> append("\\u%04x".format(c.code))
                else -> append(c)
            }
        }
        append('"')
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
            val key = pair.substringBefore('=')
            val value = pair.substringAfter('=', "")
            URLDecoder.decode(key, Charsets.UTF_8) to URLDecoder.decode(value, Charsets.UTF_8)
        }

    private fun notFound(exchange: HttpExchange) = json(exchange, 404, error(404, "Not Found"))

    private fun json(exchange: HttpExchange, status: Int, body: String) =
        reply(exchange, status, "application/json; charset=UTF-8", body.toByteArray())

    private fun reply(exchange: HttpExchange, status: Int, contentType: String, body: ByteArray) {
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    companion object {
        @JvmStatic
        fun start(root: File, port: Int): DriveStubServer {
            // Thumbnails are drawn with java.awt, which must not look for a display.
            System.setProperty("java.awt.headless", "true")
            return DriveStubServer(root.absoluteFile, port)
        }
    }
}
