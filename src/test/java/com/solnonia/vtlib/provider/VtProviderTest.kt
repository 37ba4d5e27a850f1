/*
 * Checks that rows written through the DbHelpers, the Room DAOs and the ContentResolver land in
 * one database and come back as the same rows. Each test creates vehicles with vehicle() and duty
 * records with history(), writes them one way, then reads them back another way: a provider query
 * by uuid or by id URI, a helper lookup, or a DAO query. Several tests pin down selection rules:
 * the latest active duty status of a vehicle, one daily per driver and day, the newest vbus
 * reading, a per-driver cap on cached statuses, and a failed batch that leaves no rows behind.
 */
package com.solnonia.vtlib.provider

import android.content.ContentProviderOperation
import android.content.ContentUris
import android.content.ContentValues
import android.content.OperationApplicationException
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.DriverStatus
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.VtContract.DbDriverHistory.Companion.DRIVER_HISTORY_CONTENT_URI
import com.solnonia.vtlib.provider.VtContract.DbDriverStatus.Companion.DRIVER_STATUS_CONTENT_URI
import com.solnonia.vtlib.provider.VtContract.DbDvir.Companion.DVIR_CONTENT_URI
import com.solnonia.vtlib.provider.VtContract.DbDvirSignature.Companion.DVIR_SIGNATURE_CONTENT_URI
import com.solnonia.vtlib.provider.VtContract.DbWebPageCacheInfo.Companion.WEB_PAGE_CACHE_CONTENT_URI
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars
import java.util.EnumSet
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The data layer every job stands on: the DbHelpers write through VtProvider, the Room DAOs reach
 * the same database directly.
 */
@RunWith(RobolectricTestRunner::class)
class VtProviderTest : HosDriverSession() {
    /**
     * A getter, so each use reads app.appComponent again instead of keeping the one present when
     * the test instance was built.
     */
    private val c get() = app.appComponent

    /**
     * Inserts the asset before returning it, so callers can use truck.id as the vehicleAssetId of
     * history rows and vbus readings.
     */
    private fun vehicle(name: String): IAsset = Asset().apply {
        assetType = AssetType.Vehicle
        this.name = name
        regulationMode = RegulationMode.ELD
    }.also { c.assetDbHelper.insert(it) }

    /**
     * Builds a record without inserting it; validBeginTime equals eventTime unless a test
     * overrides it, as the edit below does, and uuid stays unset unless the caller sets it.
     */
    private fun history(truck: IAsset, type: REventType, time: RDateTime) = DriverHistory().apply {
        userServerId = USER_SERVER_ID
        vehicleAssetId = truck.id
        eventType = type
        eventTime = time
        validBeginTime = time
    }

    @Test
    fun historyWrittenByTheHelperIsTheProvidersRow() {
        val truck = vehicle("Truck 1")
        val now = RDateTime.now()
        // note2 holds two entries so the change-request read below must restore both, in order,
        // after the request id.
        val h = history(truck, Driving, now).apply { note2 = listOf("12", "13"); uuid = UUID.randomUUID() }
        c.driverHistoryDbHelper.insert(h)

        // Selecting by uuid finds only this row; every column is read as a string, so eventType
        // comes back as its name and eventTime as epoch millis.
        app.contentResolver.query(
            DRIVER_HISTORY_CONTENT_URI, arrayOf("_id", "eventType", "eventTime", "vehicleAssetId"),
            "uuid=?", arrayOf(h.uuid.toString()), null
        )!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals(listOf(h.id.toString(), "Driving", now.millis.toString(), truck.id.toString()),
                (0..3).map { i -> it.getString(i) })
        }

        // An office edit request on the record: the driver's list of requests to answer reads it back.
        h.recordStatus = RecordStatus.InactiveChangeRequested
        h.restState = RestState.DIRTY
        assertEquals(1, c.driverHistoryDbHelper.update(h))
        // single() fails on zero or several requests, so exactly this updated row must count as a
        // change request for the driver.
        val request = c.driverHistoryDbHelper.getChangeRequests(USER_SERVER_ID).single()
        assertEquals(listOf(h.id.toString(), "12", "13"), listOf(request.id.toString()) + request.note2)
    }

    @Test
    fun historyLookupsTakeTheLatestActiveRecord() {
        val truck = vehicle("Truck 1")
        val other = vehicle("Truck 2")
        val t = RDateTime.now().minusDays(1)
        // The expected answer: the three later inserts each differ from it in one way that must
        // exclude them.
        val driving = history(truck, Driving, t).also { c.driverHistoryDbHelper.insert(it) }
        // Later, but not a duty status, not active, or on another vehicle.
        c.driverHistoryDbHelper.insert(history(truck, PowerOn, t.plusMinutes(5)))
        c.driverHistoryDbHelper.insert(history(truck, OnDuty, t.plusMinutes(10)).apply { recordStatus = RecordStatus.InactiveChanged })
        c.driverHistoryDbHelper.insert(history(other, OnDuty, t.plusMinutes(15)))
        // Only the driving row at t qualifies: PowerOn is no duty status, the OnDuty at t+10 is
        // InactiveChanged, and the OnDuty at t+15 belongs to the other truck.
        assertEquals(driving.id, c.driverHistoryDbHelper.getLastHistoryDutyByAssetId(USER_SERVER_ID, truck.id)!!.id)

        // An edit keeps the record's uuid and starts a newer version: the uuid finds that one.
        val uuid = UUID.randomUUID()
        c.driverHistoryDbHelper.insert(history(truck, Driving, t).apply { this.uuid = uuid })
        // Same uuid as the record just inserted, with validBeginTime two hours later, so the uuid
        // lookup must choose this newer version.
        val edit = history(truck, OnDuty, t).apply { this.uuid = uuid; validBeginTime = t.plusHours(2) }
        c.driverHistoryDbHelper.insert(edit)
        assertEquals(edit.id, c.driverHistoryDbHelper.getByUuid(USER_SERVER_ID, uuid)!!.id)
    }

    @Test
    fun oneDailyADayForEachDriver() {
        val session = login()
        val today = RLocalDate.now()
        // The app's daily cache makes today's log; a sync racing it inserts the server's copy of the same day.
        val cached = session.driverDailyCache.getDailyForDate(today)
        // serverId 55 and manifest "M-2" mark the server's copy, so the read-back shows whose
        // values the surviving row keeps.
        val fromServer = DriverDaily.Builder().logDate(today).userServerId(USER_SERVER_ID)
            .carrier("Acme Haul").shippingDocsManifest("M-2").build().apply { serverId = 55 }
        // A second daily for the same driver and date is not a new row: insert returns null and
        // fromServer takes the cached daily's id.
        assertNull(c.driverDailyDbHelper.insert(fromServer))
        assertEquals(cached.id, fromServer.id)

        // Another driver's log of the same day is a log of its own.
        val coDriver = DriverDaily.Builder().logDate(today).userServerId(8).build()
        c.driverDailyDbHelper.insert(coDriver)

        // Yesterday has no log, so the two dates give one row: the cached id, now carrying the
        // server's id 55 and manifest.
        val logs = c.driverDailyDbHelper.getDailiesForLogDates(USER_SERVER_ID, listOf(today.minusDays(1), today))
        assertEquals(listOf(Triple(cached.id, 55L, "M-2")), logs.map { Triple(it.id, it.serverId, it.shippingDocsManifest) })
        // The co-driver's daily is found by user 8 and the same date, separate from the driver's.
        assertEquals(coDriver.id, c.driverDailyDbHelper.getDailyForDay(8, today)!!.id)

        fromServer.certified = true
        // fromServer now holds the cached id, so the update hits that one row, and the lookup by
        // server id 55 sees certified set.
        assertEquals(1, c.driverDailyDbHelper.update(fromServer))
        assertEquals(true, c.driverDailyDbHelper.getByServerId(55)!!.certified)
    }

    @Test
    fun anAccountSettingChangedAgainIsWrittenOverItsRow() {
        // As the HOS settings' street address switch sets it: the first change stores the row, the next updates it by id.
        c.accountPropertyUtil.displayStreetAddress = true
        c.accountPropertyUtil.displayStreetAddress = false
        // The stored value is a string, so the second assignment shows as "false".
        assertEquals("false", AccountPropertyDbHelper(app).getByName("displayStreetAddress")!!.value)
    }

    /**
     * Built with an empty set of required variables; build returns a nullable value, and !! fails
     * the test if it gives null.
     */
    private fun reading(truck: IAsset, time: RDateTime, odometer: Double) = VbusData.Builder().apply {
        timestamp = time
        speedKph = 0.0
        engineRpm = 600.0
        odometerKm = odometer
    }.build(EnumSet.noneOf(VbusRequiredVars::class.java))!!.apply {
        // As the vbus processing saves a reading.
        vehicleAssetId = truck.id
        userServerId = USER_SERVER_ID
        // DIRTY marks a reading as not yet uploaded; a test sets NONE to mark one as sent.
        restState = RestState.DIRTY
    }

    @Test
    fun vbusReadingsNewestAndUnsent() {
        val helper = VbusDataDbHelper(app)
        val truck = vehicle("Truck 1")
        val other = vehicle("Truck 2")
        val now = RDateTime.now()
        // Sent already (NONE), so it must be absent from the pending list, though it is the second
        // newest for the truck.
        helper.insert(reading(truck, now.plusMinutes(-2), 1199.0).apply { restState = RestState.NONE })
        helper.insert(reading(truck, now.plusMinutes(-1), 1200.0))
        // A reading the device kept and sent late, and a newer one of another vehicle.
        helper.insert(reading(truck, now.plusMinutes(-30), 1190.0))
        // The newest for the truck is 1200 at one minute ago: 1199 and 1190 are older, and 5000,
        // though newest of all, is another vehicle's. The pending list follows insertion order
        // 1200, 1190, 5000, not timestamps.
        helper.insert(reading(other, now, 5000.0))

        // What the vehicle's next connection starts from.
        assertEquals(1200.0, helper.getNewestForVehicle(truck.id)!!.odometerKm, 0.0)
        // What the vbus data sync uploads: the unsent readings, as they were stored.
        assertEquals(listOf(1200.0, 1190.0, 5000.0), helper.getPendingCreates(USER_SERVER_ID).map { it.odometerKm })
    }

    /**
     * Only the user and event time vary; the event type is OnDuty and the remaining fields are
     * zero, empty, null or false.
     */
    private fun status(userServerId: Long, time: RDateTime) = DriverStatus(
        1L, null, null, null, null, null, null, time, OnDuty, null, RDuration.ZERO, RDuration.ZERO, time, "",
        null, 0, 0.0, 0.0, null, null, null, null, 0.0, null, 0.0, userServerId, false, false
    )

    @Test
    fun driverStatusCacheKeepsTheNewest() = runBlocking {
        val dao = c.driverStatusDao
        val t = RDateTime.now()
        // With 2 passed on each insert, the assertions below expect three inserts for the driver
        // to leave two, while user 9's single status stays.
        dao.insertNewDriverStatus(status(9, t), 2)
        for (minutes in listOf(0, 10, 20)) dao.insertNewDriverStatus(status(USER_SERVER_ID, t.plusMinutes(minutes)), 2)

        // The oldest of the driver's statuses made room; the other driver's stays.
        assertEquals(listOf(t.plusMinutes(20).millis, t.plusMinutes(10).millis),
            dao.getLatestByUserServerIdAndCount(USER_SERVER_ID, 5).map { it.eventTime.millis })
        assertEquals(1, dao.getCountByUserId(9))
        // Room's table is the provider's.
        app.contentResolver.query(DRIVER_STATUS_CONTENT_URI, null, "userServerId=?", arrayOf(USER_SERVER_ID.toString()), null)!!
            .use { assertEquals(2, it.count) }
    }

    @Test
    fun aDriverStatusRowUpdatesByItsId() = runBlocking {
        val s = status(USER_SERVER_ID, RDateTime.now())
        // The id URI is built from s.id after the insert, and the update through the provider must
        // change one row of the Room table.
        c.driverStatusDao.insert(s)
        val row = ContentUris.withAppendedId(DRIVER_STATUS_CONTENT_URI, s.id)
        assertEquals(1, app.contentResolver.update(row, ContentValues().apply { put("speedKph", 88.0) }, null, null))
        app.contentResolver.query(row, arrayOf("speedKph"), null, null, null)!!.use {
            it.moveToFirst()
            assertEquals(88.0, it.getDouble(0), 0.0)
        }
    }

    /**
     * Fixed timestamps; only the URL tells rows apart.
     */
    private fun page(url: String) = ContentValues().apply {
        put("cacheUrl", url)
        put("cacheTimestamp", 1000L)
        put("cacheExpirationTimestamp", 2000L)
    }

    @Test
    fun aCachedPageIsReadUpdatedAndDeletedByItsId() {
        // insert returns the new row's id URI; the second page makes sure the id limits the query
        // to one row.
        val row = app.contentResolver.insert(WEB_PAGE_CACHE_CONTENT_URI, page("https://help.example/a"))!!
        app.contentResolver.insert(WEB_PAGE_CACHE_CONTENT_URI, page("https://help.example/b"))
        app.contentResolver.query(row, arrayOf("cacheUrl"), null, null, null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("https://help.example/a", it.getString(0))
        }
        // Update and delete through the id URI each affect exactly one row.
        assertEquals(1, app.contentResolver.update(row, ContentValues().apply { put("cacheExpirationTimestamp", 3000L) }, null, null))
        assertEquals(1, app.contentResolver.delete(row, null, null))
    }

    @Test
    fun anIdUriWithASelectionIsStillThatRow() {
        val truck = vehicle("Truck 1")
        val now = RDateTime.now()
        val driving = history(truck, Driving, now).also { c.driverHistoryDbHelper.insert(it) }
        val onDuty = history(truck, OnDuty, now.plusMinutes(5)).also { c.driverHistoryDbHelper.insert(it) }
        val row = ContentUris.withAppendedId(DRIVER_HISTORY_CONTENT_URI, driving.id)

        // The selection adds to the id rather than replacing it, so the query still returns only
        // the driving row.
        app.contentResolver.query(row, arrayOf("_id"), "userServerId=?", arrayOf(USER_SERVER_ID.toString()), null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals(driving.id, it.getLong(0))
        }
        // Either of two event types, on the driving row alone: the on-duty row stays.
        assertEquals(1, app.contentResolver.delete(row, "eventType=? or eventType=?", arrayOf("Driving", "OnDuty")))
        assertEquals(onDuty.id, c.driverHistoryDbHelper[onDuty.id]!!.id)
    }

    /**
     * Inserts a DVIR with the columns the test fills and returns the id parsed from the returned
     * URI, for signatures to reference.
     */
    private fun dvir() = ContentValues().apply {
        put("accountServerId", 1L); put("certifyMessage", ""); put("inspectionType", "PRE_TRIP"); put("inspectorType", "DRIVER")
        put("location", ""); put("odometerKm", 0.0); put("startTime", RDateTime.now().millis); put("status", "CERTIFIED")
        put("userServerId", USER_SERVER_ID); put("driverName", "Dana Driver"); put("versionNum", 1L)
        put("lastChangedDate", RDateTime.now().millis); put("restState", RestState.NONE.name)
    }.let { ContentUris.parseId(app.contentResolver.insert(DVIR_CONTENT_URI, it)!!) }

    @Test
    fun aDvirSignatureReadByItsIdIsThatSignature() {
        val dvirId = dvir()
        val helper = DvirSignatureMediaDbHelper(app)
        // Two signatures of different types on one DVIR; reading each by its id must return its
        // own path, whichever is read first.
        val (driver, mechanic) = listOf(DvirSignatureType.DRIVER, DvirSignatureType.MECHANIC).map { type ->
            DvirSignature().apply { absolutePath = "/signatures/$type.png"; modelReferenceId = dvirId; signatureType = type }
                .also { helper.insert(it) }
        }
        assertEquals(mechanic.absolutePath, helper[mechanic.id]!!.absolutePath)
        assertEquals(driver.absolutePath, helper[driver.id]!!.absolutePath)
    }

    @Test
    fun aDvirSignatureReadsItsOwnColumns() {
        // signatureType is left unset, yet the row reads back "DRIVER" in its signatureType
        // column.
        val signature = DvirSignature().apply { absolutePath = "/signatures/driver.png"; modelReferenceId = dvir() }
            .also { DvirSignatureMediaDbHelper(app).insert(it) }
        val row = ContentUris.withAppendedId(DVIR_SIGNATURE_CONTENT_URI, signature.id)
        app.contentResolver.query(row, arrayOf("absolutePath", "signatureType"), null, null, null)!!.use {
            it.moveToFirst()
            assertEquals(listOf("/signatures/driver.png", "DRIVER"), listOf(it.getString(0), it.getString(1)))
        }
    }

    @Test
    fun aBatchWithAFailedOperationThrowsAndKeepsNothing() {
        // An insert followed by an update that expects one matching row.
        val batch = arrayListOf(
            ContentProviderOperation.newInsert(WEB_PAGE_CACHE_CONTENT_URI).withValues(page("https://help.example/a")).build(),
            // The second page is not cached: the update matches no row.
            ContentProviderOperation.newUpdate(WEB_PAGE_CACHE_CONTENT_URI).withSelection("cacheUrl=?", arrayOf("https://help.example/b"))
                .withValue("cacheTimestamp", 3000L).withExpectedCount(1).build()
        )
        // The update matches no row, so the expected count fails and applyBatch throws; the query
        // after it finds the table empty, so the earlier insert was not kept.
        assertThrows(OperationApplicationException::class.java) { app.contentResolver.applyBatch(VtContract.CONTENT_AUTHORITY, batch) }
        app.contentResolver.query(WEB_PAGE_CACHE_CONTENT_URI, null, null, null, null)!!.use { assertEquals(0, it.count) }
    }
}
