// Stand-in of the app's backend (not the real server), written for the tests and the start command.
// It serves the ApiService paths the app calls on a loopback port, from stubs/seed.json and from
// in-memory state that requests change. No SMS is sent and no payment ever completes.
package com.evtanix.stub

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.SecureRandom
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO

/** A user of the stand-in. Only tests set [memberEnd] (epoch ms): no request makes a member. */
class User(val id: Int, val phone: String, val uniqueKey: String) {
    @Volatile var memberStart: Long? = null
    @Volatile var memberEnd: Long? = null
    /** (type, key): 1 = show by isbn, 2 = episode by unique_key; in the order they were added. */
    val collections: MutableSet<Pair<Int, String>> = Collections.synchronizedSet(LinkedHashSet())
    val transcriptsSeen: MutableSet<Int> = Collections.synchronizedSet(LinkedHashSet())
    val orders: MutableList<Order> = Collections.synchronizedList(mutableListOf())
    val isMember get() = (memberEnd ?: 0) > System.currentTimeMillis()
}

/** A member order; status 0 = unpaid, and nothing here ever pays it. */
class Order(val id: Int, val orderNum: String, val productName: String, val amount: Int, val createTime: Long) {
    @Volatile var status = 0
}

class StubBackend {
    private class Http(val code: Int, val body: Any) : Exception()
    private class Res(val code: Int, val type: String, val body: ByteArray)

    /** Last code issued per phone number, and when (epoch ms); a code lives 5 minutes. */
    val smsCodes = ConcurrentHashMap<String, String>()
    val smsSentAt = ConcurrentHashMap<String, Long>()
    val users = ConcurrentHashMap<String, User>()   // by phone
    val tokens = ConcurrentHashMap<String, User>()
    /** Seed shows and episodes as served (the stand-in's own URLs filled in), loaded by start(). */
    var shows: List<JsonObject> = emptyList(); private set
    var episodes: List<JsonObject> = emptyList(); private set
    var url = ""; private set
    var port = 0; private set

    private val gson = Gson()
    private val random = SecureRandom()
    private var ids = 0
    private lateinit var seed: JsonObject
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null
    private val tickets = ConcurrentHashMap<String, String>()   // audio ticket -> unique_key
    private val images = ConcurrentHashMap<String, ByteArray>()

    /** Binds 127.0.0.1 on [port] (0 = a free one); state survives a stop() and a start(port) again. */
    fun start(port: Int = 0): StubBackend {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        this.port = s.address.port
        url = "http://127.0.0.1:${this.port}/"
        load()
        pool = Executors.newCachedThreadPool().also { s.executor = it }
        s.createContext("/") { serve(it) }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        pool?.shutdownNow()
        server = null
    }

    private fun file(name: String) =
        File("stubs/$name").takeIf { it.exists() }?.readBytes() ?: javaClass.getResource("/$name")!!.readBytes()

    private fun load() {
        seed = JsonParser.parseString(String(file("seed.json")).replace("\"@/", "\"$url")).asJsonObject
        val list = seed["shows"].asJsonArray.map { it.asJsonObject }.toMutableList()
        val filler = seed["filler"].asJsonObject
        repeat(filler["count"].asInt) { i ->
            list += JsonParser.parseString(filler["show"].toString().replace("%d", "${i + 1}")).asJsonObject
                .apply { addProperty("id", filler["first_id"].asInt + i) }
        }
        var epId = 0
        episodes = list.flatMap { s ->
            val isbn = s.s("isbn")
            s["episodes"].asJsonArray.mapIndexed { i, el ->
                el.asJsonObject.apply {
                    addProperty("id", ++epId)
                    addProperty("book_id", s.i("id"))
                    addProperty("isbn", isbn)
                    addProperty("unique_key", "$isbn-${i + 1}")
                    addProperty("sequence", i + 1)
                    addProperty("date", s["first_date"].asLong + i * 7 * 86_400_000L)
                    addProperty("media_sync", 1)
                    addProperty("has_cover", 0)
                    if (!has("kind")) addProperty("kind", "1")
                    if (!has("is_preview")) addProperty("is_preview", false)
                    add("cover", s["cover"])
                    add("author", s["author"])
                }
            }
        }
        shows = list
    }

    private fun JsonObject.s(k: String) = get(k)?.takeIf { !it.isJsonNull }?.asString
    private fun JsonObject.i(k: String) = get(k)?.takeIf { !it.isJsonNull }?.asInt
    private fun only(o: JsonObject, keys: String) =
        JsonObject().apply { keys.split(' ').forEach { k -> o[k]?.let { add(k, it) } } }
    private fun showDto(s: JsonObject) =
        only(s, "id cover english_name name author desc china_desc is_member isbn is_course audio_from cover_type")
    private fun epDto(e: JsonObject) = only(e, "id book_id isbn name china_name desc duration cover author kind " +
        "sequence season_number media_sync has_cover date unique_key pdf pdf_cn is_preview preview_duration")

    private fun show(isbn: String?) = shows.find { it.s("isbn") == isbn } ?: throw Http(404, msg("节目不存在"))
    private fun showById(id: Int) = shows.first { it.i("id") == id }
    private fun ep(key: String) = episodes.find { it.s("unique_key") == key } ?: throw Http(404, msg("单集不存在"))
    /** A show's episodes, oldest first. */
    private fun epsOf(isbn: String?) = episodes.filter { it.s("isbn") == isbn }.sortedBy { it["date"].asLong }
    private fun section(id: String) = seed["sections"].asJsonArray.map { it.asJsonObject }
        .find { it.s("id") == id } ?: throw Http(404, msg("栏目不存在"))
    private fun sectionShows(sec: JsonObject) = sec["shows"].asJsonArray.map { showDto(showById(it.asInt)) }

    private fun msg(m: String) = mapOf("message" to m)
    private fun err(code: String, m: String) = mapOf("code" to code, "message" to m)
    private fun json(o: Any?, code: Int = 200) = Res(code, "application/json; charset=utf-8", gson.toJson(o).toByteArray())
    private fun hex(n: Int) = (1..n).joinToString("") { "%x".format(random.nextInt(16)) }
    private fun now() = System.currentTimeMillis()

    private fun serve(ex: HttpExchange) {
        val res = try {
            synchronized(this) { route(ex) }
        } catch (e: Http) {
            json(e.body, e.code)
        } catch (e: Exception) {
            e.printStackTrace()
            json(msg(e.toString()), 500)
        }
        ex.responseHeaders.add("Content-Type", res.type)
        ex.sendResponseHeaders(res.code, if (res.body.isEmpty()) -1 else res.body.size.toLong())
        ex.responseBody.use { it.write(res.body) }
    }

    private fun route(ex: HttpExchange): Res {
        val m = ex.requestMethod
        val p = ex.requestURI.rawPath.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
        val q = (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val bytes = ex.requestBody.readBytes()
        val body = if (bytes.isEmpty()) JsonObject() else JsonParser.parseString(String(bytes)).asJsonObject
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        fun user() = token?.let { tokens[it] } ?: throw Http(401, msg("请先登录"))
        fun at(pattern: String): Boolean {
            val (pm, pp) = pattern.split(' ')
            val ps = pp.split('/')
            return pm == m && ps.size == p.size && ps.indices.all { ps[it] == "*" || ps[it] == p[it] }
        }
        val offset = q["offset"]?.toInt() ?: 0
        return when {
            // ——— login and user ———
            at("POST login/sms") -> {
                val num = body.s("num").orEmpty()
                if (!num.matches(Regex("1\\d{10}"))) throw Http(400, err("PHONE_INVALID", "手机号格式不正确"))
                val code = "%06d".format(random.nextInt(1_000_000))
                smsCodes[num] = code
                smsSentAt[num] = now()
                println("StubBackend: SMS code for $num is $code")
                json(msg("ok"))
            }
            at("POST login") -> {
                val num = body.s("num").orEmpty()
                val code = smsCodes[num] ?: throw Http(400, err("CODE_INVALID", "验证码无效，请重新获取"))
                if (now() - (smsSentAt[num] ?: 0) > 5 * 60_000) throw Http(400, err("CODE_EXPIRED", "验证码已过期，请重新获取"))
                if (body.s("code") != code) throw Http(400, err("CODE_WRONG", "验证码错误"))
                smsCodes.remove(num)
                val u = users.getOrPut(num) { User(++ids, num, "u" + hex(12)) }
                val t = hex(32)
                tokens[t] = u
                json(mapOf("token" to t))
            }
            at("GET user") -> user().let { json(mapOf("id" to it.id, "phone" to it.phone, "member" to it.isMember, "unique_key" to it.uniqueKey)) }
            at("POST user/logout") -> { user(); tokens.remove(token!!); json(msg("ok")) }
            at("POST user/delete") -> {
                val u = user()
                users.remove(u.phone)
                tokens.values.removeIf { it === u }
                json(msg("ok"))
            }
            // ——— catalogue ———
            at("GET v2/index") -> json(seed["sections"].asJsonArray.map { it.asJsonObject }.map {
                mapOf("id" to it.i("id"), "name" to it.s("name"), "type" to it.i("type"), "channels" to sectionShows(it))
            })
            at("GET v2/series/*") -> json(sectionShows(section(p[2])))
            at("GET channel/search") -> {
                val k = q["keyword"].orEmpty().trim()
                json(mapOf("channels" to shows.filter { s ->
                    k.isNotEmpty() && listOf("name", "english_name").any { s.s(it)?.contains(k, ignoreCase = true) == true }
                }.map(::showDto)))
            }
            at("GET channel/seasons/*") -> json(epsOf(show(p[2]).s("isbn")).mapNotNull { it.i("season_number") }.distinct().sorted())
            at("GET channel/episodes/*") -> {
                val all = epsOf(show(p[2]).s("isbn"))
                val season = q["season"]?.toInt()
                val list = all.filter { season == null || it.i("season_number") == season }
                    .let { if (q["order"].orEmpty().startsWith("asc")) it else it.reversed() }
                json(mapOf("episodes" to list.drop(offset).take(q["limit"]?.toInt() ?: 10).map(::epDto),
                    "latest" to all.lastOrNull()?.let(::epDto)))
            }
            at("GET channel/episode/latest") -> json(epDto(epsOf(show(q["isbn"]).s("isbn")).lastOrNull() ?: throw Http(404, msg("暂无单集"))))
            at("GET channel/*") -> json(showDto(show(p[1])))
            // Neighbours in date order, newest first: next = the 10 newer ones, prev = the 10 older ones.
            at("GET episodes/next/key/*") || at("GET episodes/prev/key/*") -> {
                val e = ep(p[3])
                val all = epsOf(e.s("isbn"))
                val i = all.indexOf(e)
                val part = if (p[1] == "next") all.subList(i + 1, minOf(all.size, i + 11)) else all.subList(maxOf(0, i - 10), i)
                json(part.reversed().map(::epDto))
            }
            at("GET category") -> json(seed["categories"])
            at("GET category/channels/*") -> json(shows.filter { it.s("category") == p[2] }
                .drop(offset).take(q["limit"]?.toInt() ?: 36).map(::showDto))
            // ——— collections ———
            at("POST collection/key") || at("PUT collection/key") -> {
                val u = user()
                val item = (body.i("type") ?: 0) to body.s("key").orEmpty()
                when (item.first) { 1 -> show(item.second); 2 -> ep(item.second); else -> throw Http(400, msg("type")) }
                if (m == "POST") u.collections += item else u.collections -= item
                json(msg("ok"))
            }
            at("GET collection/user/*") -> json(user().collections.toList().reversed()
                .filter { it.first == 1 && p[2] == "1" }.map { showDto(show(it.second)) })
            at("GET collection/episodes/user") -> {
                val eps = user().collections.toList().reversed().filter { it.first == 2 }.map { ep(it.second) }
                json(mapOf("episodes" to eps.map(::epDto), "channels" to eps.map { it.s("isbn") }.distinct().map { showDto(show(it)) }))
            }
            at("GET collection/exsit/key/*/*") -> json(mapOf("exist" to ((p[3].toIntOrNull() ?: 0) to p[4] in user().collections)))
            // ——— playback, transcripts, PDF ———
            at("GET episodes/play_auth/key/*") -> {
                val e = ep(p[3])
                if (show(e.s("isbn")).i("is_member") == 1 && !user().isMember) throw Http(403, msg("开通会员后可收听"))
                val t = hex(16)
                tickets[t] = e.s("unique_key")!!
                Res(200, "text/plain; charset=utf-8", "${url}audio/${e.s("unique_key")}.wav?t=$t".toByteArray())
            }
            at("GET audio/*") -> {
                val key = p[1].removeSuffix(".wav")
                if (tickets[q["t"].orEmpty()] != key) throw Http(403, msg("无效的播放地址"))
                Res(200, "audio/wav", wav(ep(key).i("duration") ?: 0))
            }
            at("GET episodes/transcript/*") -> {
                val u = user()
                val e = episodes.find { it.s("id") == p[2] } ?: throw Http(404, msg("单集不存在"))
                val max = seed["transcript_quota"].asInt
                if (!u.isMember && e.i("id")!! !in u.transcriptsSeen) {
                    if (u.transcriptsSeen.size >= max) throw Http(403, mapOf("message" to "免费文稿额度已用完",
                        "quota" to mapOf("used" to u.transcriptsSeen.size, "max" to max)))
                    u.transcriptsSeen += e.i("id")!!
                }
                json(sentences(e))
            }
            at("GET pdf/*") -> Res(200, "application/pdf", file("sample.pdf"))
            at("GET img/*") -> Res(200, "image/png", png(p[1]))
            // ——— membership ———
            at("GET member/products") -> json(seed["products"])
            at("GET member/latest") -> user().let {
                json(if (it.memberEnd == null) mapOf("id" to 0)
                else mapOf("id" to it.id, "user_id" to it.id, "start" to it.memberStart, "end" to it.memberEnd))
            }
            at("GET member/history") -> json(user().orders.reversed().map {
                mapOf("id" to it.id, "product_name" to it.productName, "amount" to it.amount, "create_time" to it.createTime,
                    "order_num" to it.orderNum, "status" to it.status)
            })
            at("POST member/order/*") -> {
                val u = user()
                val product = seed["products"].asJsonArray.map { it.asJsonObject }.find { it.s("id") == p[2] }
                    ?: throw Http(404, msg("商品不存在"))
                val order = Order(++ids, "EV${now()}${hex(4)}", product.s("name")!!, product.i("price")!!, now())
                u.orders += order
                json(mapOf("order_num" to order.orderNum))
            }
            at("GET member/pay/h5") -> {
                val order = user().orders.find { it.orderNum == q["order_num"] } ?: throw Http(404, msg("订单不存在"))
                json(mapOf("h5_url" to "https://www.appsite.example/pay/h5?order_num=${order.orderNum}"))
            }
            at("GET dict/*") -> json(mapOf("key" to p[1], "value" to (seed["dict"].asJsonObject[p[1]] ?: throw Http(404, msg("无此字典"))).toString()))
            else -> throw Http(404, msg("not found"))
        }
    }

    /** The seed's transcript lines spread evenly over the episode; start/end in milliseconds. */
    private fun sentences(e: JsonObject): List<Map<String, Any?>> {
        val lines = seed["transcript"].asJsonArray
        val span = (e.i("duration") ?: 0) * 1000L / lines.size()
        return lines.mapIndexed { i, l ->
            val id = e.i("id")!!
            mapOf("id" to id * 100 + i + 1, "episode_id" to id,
                "content" to l.asJsonArray[0].asString.replace("%s", e.s("name")!!),
                "translate" to l.asJsonArray[1].asString.replace("%s", e.s("china_name")!!),
                "start" to i * span, "end" to (i + 1) * span, "sequence" to i + 1)
        }
    }

    /** Silent 8 kHz mono 16-bit PCM WAV of the given length. */
    private fun wav(seconds: Int): ByteArray {
        val n = seconds * 16000
        return ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + n); put("WAVEfmt ".toByteArray()); putInt(16)
            putShort(1); putShort(1); putInt(8000); putInt(16000); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(n)
        }.array()
    }

    /** A 64x64 PNG of one colour taken from the name. */
    private fun png(name: String) = images.getOrPut(name) {
        val img = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        img.setRGB(0, 0, 64, 64, IntArray(64 * 64) { name.hashCode() or 0x404040 }, 0, 64)
        ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }
}
