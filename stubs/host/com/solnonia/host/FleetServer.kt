/*
 * Stand-in for the app's fleet server: the host that R.string.preference_server and
 * R.integer.preference_server_http_port name (127.0.0.1:8080), answering the api_* paths that the app
 * calls and only those, from what it holds. Its data starts from
 * fleet-server.json (this folder, on the test class path). For the tests and the start only.
 *
 * The licence check stays: api/login refuses every user, a right password with the server's
 * "No user license found". A test's or the start's own set-up opens a session with [openSession]
 * and gives its token to the account, as the login would.
 */
package com.solnonia.host

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.solnonia.datatransfer.output.DataCheck
import com.solnonia.vtlib.R
import java.net.InetAddress
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.UUID
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class FleetServer private constructor(data: JsonObject) : Dispatcher() {
    /** A stored row: the account it belongs to, the user who sent it, its JSON. */
    private class Row(val account: Long, val user: Long, var json: JsonObject)

    /** A sent part of a multipart request. */
    private class Part(val name: String, val filename: String?, val type: String?, val bytes: ByteArray)

    /** What an email transfer sent: its path, its form fields, its files by part name. */
    class Mail(val path: String, val fields: Map<String, String>, val files: Map<String, ByteArray>)

    private val server = MockWebServer()
    private val eula = data["eula"].asString
    private val accounts = data["accounts"].asJsonArray.map { it.asJsonObject }.toMutableList()
    private val users = data["users"].asJsonArray.map { it.asJsonObject }.toMutableList()
    private val rows = HashMap<String, MutableList<Row>>()
    private val sessions = HashMap<String, JsonObject>()
    private val media = HashMap<Long, Part>()
    private val messagingTokens = HashMap<Long, String>()
    private var lastId = 10_000L

    /** The email transfers sent, in order. */
    val mails = mutableListOf<Mail>()

    init {
        val account = accounts.first()["id"].asLong
        // A row that names its user (userServerId, such as a driver's own preferences) is that user's.
        for ((path, list) in data["rows"].asJsonObject.entrySet()) {
            rows[path] = list.asJsonArray.map { row ->
                Row(account, row.asJsonObject["userServerId"]?.asLong ?: 0, row.asJsonObject.apply { stamp(this, false) })
            }.toMutableList()
        }
    }

    /** Opens a session for the user named [name] (alias or email), as a login with a licence would; its token. */
    @Synchronized
    fun openSession(name: String): String {
        val user = users.first { name.equals(it["alias"].asString, true) || name.equals(it["email"].asString, true) }
        return UUID.randomUUID().toString().also { sessions[it] = user }
    }

    fun stop() = server.shutdown()

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse = try {
        answer(request, request.requestUrl!!)
    } catch (e: Exception) {
        error(500, 500, "The server failed: $e")
    }

    private fun answer(r: RecordedRequest, url: HttpUrl): MockResponse {
        val path = url.encodedPath.trim('/')
        fun q(name: String) = url.queryParameter(name)
        when (path) {
            "api/login" -> return if (knows(r)) error(401, 20001, "No user license found") else badCredentials()
            "api/eula/accept" -> return if (knows(r)) MockResponse().setBody(eula) else badCredentials()
            "api/password/reset" -> return if (users.any { it["email"].asString.equals(q("email"), true) }) MockResponse().setBody("OK")
            else MockResponse().setHeader("Content-Type", "text/xml").setBody(
                "<Error><ErrorCode>11001</ErrorCode><Message>No user has the email address ${q("email")}</Message><Details/></Error>"
            )
            "api/registration" -> return register(url)
        }
        val user = session(r) ?: return error(401, 11000, "User not logged in")
        val userId = user["id"].asLong
        val account = user["accountId"].asLong
        val method = r.method!!
        when {
            path == "api/account/details" -> return json(accounts.first { it["id"].asLong == account })
            path == "api/user/me" -> return json(public(user))
            path == "api/users/permissions" -> return json(user["permissions"])
            path.startsWith("api/users/") -> return users.firstOrNull { it["id"].asLong == path.substringAfterLast('/').toLongOrNull() && it["accountId"].asLong == account }
                ?.let { json(JsonArray().apply { add(public(it)) }) } ?: notFound()
            path == "api/messaging/registration" -> {
                messagingTokens[userId] = JsonParser.parseString(r.body.readUtf8()).asJsonObject["registrationId"].asString
                return MockResponse()
            }
            path == "api/password/change" -> {
                val decode = { name: String -> String(Base64.getMimeDecoder().decode(q(name).orEmpty())) }
                if (decode("old") != user["password"].asString) return error(500, 13100, "The old password is not right")
                user.addProperty("password", decode("new"))
                return MockResponse()
            }
            path.startsWith("api/media/") -> return media[path.substringAfterLast('/').toLongOrNull()]
                ?.let { MockResponse().setHeader("Content-Type", it.type ?: "application/octet-stream").setBody(Buffer().write(it.bytes)) } ?: notFound()
            path == "api/asset/status" -> return json(assetStatus(account, q("assetId")?.toLongOrNull()))
            path == "api/vehicle/drivers" -> return json(vehicleDrivers(account, q("vehicle-id")?.toLongOrNull(), instant(q("from-time")), instant(q("to-time"))))
            path == "api/fmcsa/ping" -> return json(JsonObject().apply {
                val registered = !q("eld-identifier").isNullOrBlank() && !q("eld-registration-id").isNullOrBlank()
                addProperty("status", if (registered) "Success" else "InvalidRegistrationData")
                if (!registered) addProperty("detail", "The ELD identifier and registration id are required")
            })
            path == "api/fmcsa/submit" -> return json(submit(JsonParser.parseString(r.body.readUtf8()).asJsonObject))
            path == "api/fmcsa/email" || path == "api/ccmta/email" -> {
                val parts = parts(r).orEmpty()
                val mail = Mail(path, parts.filter { it.filename == null }.associate { it.name to String(it.bytes) },
                    parts.filter { it.filename != null }.associate { it.name to it.bytes })
                mails += mail
                return json(JsonObject().apply {
                    mail.fields.forEach { (k, v) -> addProperty(k, v) }
                    add("files", JsonArray().apply { parts.mapNotNull { it.filename }.forEach { add(it) } })
                })
            }
            path == "api/dvir/reports" || path.matches(Regex("api/driver/daily/\\d+/report")) && method == "POST" -> {
                // The PDF is kept as media, with the row of its fields.
                val parts = parts(r).orEmpty()
                val row = JsonObject().apply {
                    parts.filter { it.filename == null }.forEach { addProperty(it.name, String(it.bytes)) }
                    parts.filter { it.filename != null }.forEach { addProperty("mediaId", keep(it)) }
                    if (path != "api/dvir/reports") addProperty("driverDailyId", path.split('/')[3].toLong())
                }
                return json(store(if (path == "api/dvir/reports") path else "api/driver/daily/report", account, userId, JsonArray().apply { add(row) }))
            }
            path.startsWith("api/dvir/latest/") -> return json(JsonArray().apply {
                val equipment = path.substringAfterLast('/').toLong()
                rows["api/dvir"].orEmpty().filter { it.account == account && equipmentIds(it.json).contains(equipment) }
                    .maxByOrNull { instant(it.json["startTime"]?.asString) ?: Instant.EPOCH }?.let { add(it.json) }
            })
        }
        val base = LISTS.keys.filter { path == it || path.startsWith("$it/") && path.substringAfter("$it/").toLongOrNull() != null }
            .maxByOrNull { it.length } ?: return notFound()
        val id = path.removePrefix(base).trim('/').toLongOrNull()
        val ops = LISTS.getValue(base)
        // A DVIR comes as a multipart POST whose _method says whether it is new or changed.
        val verb = if (base == "api/dvir" && method == "POST") r.getHeader("_method") ?: q("_method") ?: method else method
        val op = mapOf("GET" to 'G', "POST" to 'O', "PUT" to 'U', "DELETE" to 'D')[verb]
        val misplaced = op == 'O' && id != null || op == 'D' && id == null || op == 'U' && id == null && base != "api/dvir"
        if (op == null || op !in ops || misplaced) return error(405, 1005, "$method $path is not served")
        val mine = rows.getOrPut(base) { mutableListOf() }.filter { it.account == account && (base !in USER_PATHS || it.user == userId) }
        val idKey = if (base == "api/driver/calc") "serverId" else "id"
        fun find(id: Long?) = mine.firstOrNull { it.json[idKey]?.asLong == id }
        return when {
            method == "GET" && id != null -> find(id)?.let { json(JsonArray().apply { add(it.json) }) } ?: notFound()
            method == "GET" -> json(list(base, mine, url))
            method == "DELETE" -> find(id)?.let { rows.getValue(base).remove(it); MockResponse() } ?: notFound()
            else -> {
                val parts = parts(r)
                val sent = JsonParser.parseString(parts?.first { it.name == "json" }?.bytes?.let(::String) ?: r.body.readUtf8())
                    .let { if (it.isJsonArray) it.asJsonArray else JsonArray().apply { add(it) } }
                val mediaIds = parts.orEmpty().filter { it.filename != null }.associate { it.name to keep(it) }
                sent.forEach { giveIds(it, mediaIds, false) }
                if (op == 'O') return json(store(base, account, userId, sent))
                val row = find(id ?: sent[0].asJsonObject[idKey]?.asLong) ?: return notFound()
                row.json = sent[0].asJsonObject.apply {
                    addProperty(idKey, row.json[idKey].asLong)
                    addProperty("versionNum", (row.json["versionNum"]?.asLong ?: 0) + 1)
                    addProperty("lastChangedDate", now())
                }
                json(JsonArray().apply { add(row.json) })
            }
        }
    }

    /** A list as the sync asks for it: the rows of its window, changed since, of the asked kind and equipment. */
    private fun list(path: String, mine: List<Row>, url: HttpUrl): JsonArray {
        fun q(name: String) = url.queryParameter(name)
        val from = instant(q("from-time"))
        val since = instant(q("changed-since"))
        val equipment = q("equipment-id")?.split(',')?.mapNotNull { it.trim().toLongOrNull() }
        val (startFrom, startTo) = instant(q("dvir.from-start-time")) to instant(q("dvir.to-start-time"))
        return JsonArray().apply {
            mine.map { it.json }.filter { row ->
                val changed = instant(row["lastChangedDate"]?.asString) ?: Instant.EPOCH
                val time = TIME_FIELDS.firstNotNullOfOrNull { instant(row[it]?.takeIf { v -> v.isJsonPrimitive }?.asString) } ?: changed
                (since == null || !changed.isBefore(since)) && (from == null || !time.isBefore(from)) &&
                    (q("is-template") == null || (row["isTemplate"]?.asBoolean ?: false) == (q("is-template") == "true")) &&
                    (equipment == null || equipmentIds(row).any { it in equipment }) &&
                    (q("defects-only") != "true" || row.toString().contains("\"DEFECTIVE\"")) &&
                    (startFrom == null || !time.isBefore(startFrom)) && (startTo == null || !time.isAfter(startTo))
            }.forEach { row ->
                if (q("id-last-changed-date-only") != "true") add(row)
                else add(JsonObject().apply { listOf("id", "serverId", "lastChangedDate").forEach { k -> row[k]?.let { add(k, it) } } })
            }
        }
    }

    /** New rows: each gets its id, version and change date. */
    private fun store(path: String, account: Long, user: Long, sent: JsonArray): JsonArray {
        val list = rows.getOrPut(path) { mutableListOf() }
        sent.forEach { row ->
            stamp(row.asJsonObject, true, if (path == "api/driver/calc") "serverId" else "id")
            list += Row(account, user, row.asJsonObject)
        }
        return sent
    }

    private fun stamp(row: JsonObject, new: Boolean, idKey: String = "id") {
        if (new || (row[idKey]?.asLong ?: 0L) == 0L) row.addProperty(idKey, ++lastId)
        if (new || row["lastChangedDate"] == null) row.addProperty("lastChangedDate", now())
        if (new || row["versionNum"] == null) row.addProperty("versionNum", 1)
    }

    /** Nested rows (DVIR areas, points) get ids; media and signatures sent as parts take the id of the stored part of their name. */
    private fun giveIds(e: JsonElement, mediaIds: Map<String, Long>, nested: Boolean) {
        if (e.isJsonArray) e.asJsonArray.forEach { giveIds(it, mediaIds, nested) }
        if (!e.isJsonObject) return
        val o = e.asJsonObject
        val name = o["name"]?.takeIf { it.isJsonPrimitive }?.asString
        if (nested && (o["id"]?.asLong ?: 0L) == 0L) {
            when {
                name != null && name in mediaIds -> o.addProperty("id", mediaIds.getValue(name))
                name != null && o.has("index") -> o.addProperty("id", ++lastId)
            }
        }
        o.entrySet().forEach { (_, v) -> giveIds(v, mediaIds, true) }
    }

    /** The newest status that the account's drivers sent from [assetId]. */
    private fun assetStatus(account: Long, assetId: Long?): JsonArray = JsonArray().apply {
        rows["api/driver/status"].orEmpty().filter { it.account == account && it.json["assetId"]?.takeIf { v -> !v.isJsonNull }?.asLong == assetId }
            .maxByOrNull { instant(it.json["eventTime"]?.asString) ?: Instant.EPOCH }?.json?.let { s ->
                add(JsonObject().apply {
                    addProperty("assetId", assetId)
                    add("userId", s["userServerId"])
                    listOf("eventTime", "latitude", "longitude").forEach { add(it, s[it]) }
                    add("totalEngineHours", s["engineHours"])
                    add("totalOdometerKm", s["odometerKm"])
                })
            }
    }

    /** The drivers whose stored history names [vehicle] between [from] and [to], each with their last such event. */
    private fun vehicleDrivers(account: Long, vehicle: Long?, from: Instant?, to: Instant?): JsonArray = JsonArray().apply {
        rows["api/driver/history"].orEmpty().filter { row ->
            val time = instant(row.json["eventTime"]?.asString) ?: Instant.EPOCH
            row.account == account && row.json["assetId"]?.takeIf { !it.isJsonNull }?.asLong == vehicle &&
                (from == null || !time.isBefore(from)) && (to == null || !time.isAfter(to))
        }.groupBy { it.user }.forEach { (userId, events) ->
            val user = users.firstOrNull { it["id"].asLong == userId } ?: return@forEach
            add(JsonObject().apply {
                addProperty("userId", userId)
                listOf("firstName", "lastName", "alias", "email").forEach { add(it, user[it]) }
                add("eventTime", events.maxByOrNull { instant(it.json["eventTime"]?.asString) ?: Instant.EPOCH }!!.json["eventTime"])
            })
        }
    }

    /**
     * An output file submitted to the web service: each data line's data check (its last field) and the file
     * data check after "End of File:", computed as the app's DataCheck computes them.
     */
    private fun submit(model: JsonObject): JsonObject {
        val check = DataCheck()
        val errors = JsonArray()
        fun fault(message: String, detail: String) = errors.add(JsonObject().apply {
            addProperty("errorType", "Error"); addProperty("message", message); addProperty("detail", detail)
        })
        val lines = model["eldFileContent"]?.asString.orEmpty().split('\r', '\n').filter { it.isNotEmpty() }
        var sum = 0
        var fileCheck: String? = null
        lines.forEachIndexed { i, line ->
            when {
                line.endsWith(":") -> Unit
                lines.getOrNull(i - 1) == "End of File:" -> fileCheck = line
                else -> {
                    val fields = line.split(',')
                    val expected = check.calculateLineDataCheck(fields.dropLast(1).sumOf { check.calcDataCheck(it) })
                    sum += expected
                    if (!fields.last().equals("%02X".format(expected), true)) {
                        fault("Line ${i + 1}: the line data check ${fields.last()} should be ${"%02X".format(expected)}", line)
                    }
                }
            }
        }
        val expectedFile = "%04X".format(check.calculateFileDataCheck(sum))
        if (!expectedFile.equals(fileCheck, true)) fault("The file data check $fileCheck should be $expectedFile", "End of File:")
        return JsonObject().apply {
            addProperty("status", if (errors.size() == 0) "Valid" else "Error")
            addProperty("submissionId", UUID.randomUUID().toString())
            addProperty("errorCount", errors.size())
            addProperty("broadcast", "")
            add("errors", errors)
        }
    }

    /** api/registration: a new account and its user, unless the name is taken. */
    private fun register(url: HttpUrl): MockResponse {
        val name = url.queryParameter("accountName").orEmpty()
        if (name.isBlank() || accounts.any { it["name"].asString.equals(name, true) } ||
            users.any { it["alias"].asString.equals(name, true) || it["email"].asString.equals(name, true) }
        ) return error(500, 1004, "The name $name is already taken")
        val account = JsonObject().apply {
            addProperty("id", ++lastId); addProperty("name", name); addProperty("uuid", UUID.randomUUID().toString())
            addProperty("accountToken", UUID.randomUUID().toString())
            add("features", JsonObject().apply { addProperty("eld", true) })
        }
        accounts += account
        users += JsonObject().apply {
            addProperty("id", ++lastId); add("accountId", account["id"]); addProperty("alias", name)
            listOf("email", "firstName", "lastName", "phoneNumber").forEach { addProperty(it, url.queryParameter(it).orEmpty()) }
            addProperty("password", UUID.randomUUID().toString()); addProperty("active", true)
            add("permissions", JsonArray().apply { add(JsonObject().apply { addProperty("name", "PERM_IS_DRIVER") }) })
        }
        return json(public(users.last()))
    }

    /** The Basic credentials name a user (or an account's unidentified driver: its uuid and token) with the right password. */
    private fun knows(r: RecordedRequest): Boolean {
        val basic = r.getHeader("Authorization")?.takeIf { it.startsWith("Basic ") } ?: return false
        val (name, password) = String(Base64.getDecoder().decode(basic.removePrefix("Basic "))).split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        return users.any { (it["alias"].asString.equals(name, true) || it["email"].asString.equals(name, true)) && it["password"].asString == password } ||
            accounts.any { it["uuid"].asString == name && it["accountToken"].asString == password }
    }

    private fun session(r: RecordedRequest): JsonObject? {
        val cookie = r.getHeader("Cookie")?.split(';')?.map { it.trim() }?.firstOrNull { it.startsWith("JSESSIONID=") }?.substringAfter('=')
        return sessions[cookie ?: r.getHeader("Authorization")?.removePrefix("Bearer ")]
    }

    private fun keep(part: Part): Long = (++lastId).also { media[it] = part }

    private fun parts(r: RecordedRequest): List<Part>? {
        val type = r.getHeader("Content-Type")?.toMediaTypeOrNull()?.takeIf { it.type == "multipart" } ?: return null
        val reader = MultipartReader(r.body.clone(), type.parameter("boundary")!!)
        return generateSequence { reader.nextPart() }.map { part ->
            val disposition = part.headers["Content-Disposition"].orEmpty()
            Part(Regex("(?:^|;)\\s*name=\"([^\"]*)\"").find(disposition)!!.groupValues[1],
                Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1), part.headers["Content-Type"], part.body.readByteArray())
        }.toList()
    }

    private fun equipmentIds(row: JsonObject): List<Long> = Regex("\"equipmentId\":(\\d+)").findAll(row.toString()).map { it.groupValues[1].toLong() }.toList()

    private fun public(user: JsonObject) = user.deepCopy().apply { remove("password"); remove("accountId") }

    private fun json(body: JsonElement) = MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())

    private fun notFound() = error(404, 1005, "Not found")

    private fun badCredentials() = error(401, 13100, "Invalid user id or password")

    private fun error(status: Int, code: Int, message: String) = json(JsonObject().apply {
        addProperty("code", code); addProperty("message", message); addProperty("description", "")
    }).setResponseCode(status)

    companion object {
        /** The list paths and what the app does on each: Get, pOst, pUt, Delete. */
        private val LISTS = mapOf(
            "api/account/properties" to "G", "api/terminals" to "G", "api/equipment" to "GOUD",
            "api/user/preference" to "GOUD", "api/driver/history" to "GOUD", "api/driver/daily" to "GOUD",
            "api/driver/daily/documents" to "GOUD", "api/driver/calc" to "GOUD", "api/eld/malfunction" to "GOUD",
            "api/dvir" to "GOU", "api/dvir/form" to "GOUD", "api/driver/status" to "O", "api/vbus" to "O"
        )

        /** Lists of each user's own rows; the others are the account's. */
        private val USER_PATHS = setOf(
            "api/user/preference", "api/driver/history", "api/driver/daily", "api/driver/daily/documents",
            "api/driver/calc", "api/eld/malfunction", "api/driver/status", "api/vbus"
        )

        /** The fields that place a windowed row in time (from-time), before its change date. */
        private val TIME_FIELDS = listOf("eventTime", "logDate", "dateTime", "beginTimestamp", "startTime", "timestamp")

        private fun now(): String = Instant.now().truncatedTo(ChronoUnit.MILLIS).toString()

        private fun instant(text: String?): Instant? = text?.let {
            runCatching { OffsetDateTime.parse(it).toInstant() }.getOrNull()
                ?: runCatching { LocalDate.parse(it.take(10)).atStartOfDay().toInstant(ZoneOffset.UTC) }.getOrNull()
                ?: it.toLongOrNull()?.let(Instant::ofEpochMilli)
        }

        /** Starts the stand-in on the app's server host and http port, with the data of [dataFile]. */
        fun start(context: Context, dataFile: String = "/fleet-server.json"): FleetServer {
            val data = FleetServer::class.java.getResourceAsStream(dataFile)!!.reader().use { JsonParser.parseReader(it).asJsonObject }
            return FleetServer(data).apply {
                server.dispatcher = this
                server.start(InetAddress.getByName(context.getString(R.string.preference_server)),
                    context.resources.getInteger(R.integer.preference_server_http_port))
            }
        }
    }
}
