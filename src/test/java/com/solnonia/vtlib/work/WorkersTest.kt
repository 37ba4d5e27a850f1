/*
 * Runs the app's real workers through the WorkManager the app configures, with a MockWebServer on
 * the app's configured port where a test needs answers. run() enqueues one OneTimeWorkRequest,
 * starts it directly through WorkManagerImpl and polls its WorkInfo until the work finishes.
 * serve() answers every request with the JSON text a test function builds from it. Tests that need
 * the server call serve() before login(). tearDown stops the server and cancels the application
 * scope.
 */
package com.solnonia.vtlib.work

import android.accounts.Account
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.ProcessUtils
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.work.workers.DeleteOldFilesWorker
import com.solnonia.vtlib.work.workers.FcmRegistrationWorker
import com.solnonia.vtlib.work.workers.RemoveOldAccountsWorker
import com.solnonia.vtlib.work.workers.SyncWorker
import java.io.File
import java.net.InetAddress
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.cancel
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The periodic workers: what the app schedules as it starts, and the workers' rules, run by the app's WorkManager (VtWorkerFactory). */
@RunWith(RobolectricTestRunner::class)
class WorkersTest : HosDriverSession() {
    private val app = VtApplication.instance
    /**
     * A getter, so each use asks WorkManager.getInstance again rather than keeping one instance in
     * a field.
     */
    private val workManager get() = WorkManager.getInstance(app)
    private var server: MockWebServer? = null

    @After
    fun tearDown() {
        server?.shutdown()
        // Cancels the coroutines launched in the app's application scope during the test, so none
        // keeps running after it.
        app.appComponent.applicationScope.cancel()
    }

    /** Runs [worker] once through the app's WorkManager; the state it ends in. */
    private fun run(worker: Class<out ListenableWorker>): WorkInfo.State? {
        val request = OneTimeWorkRequest.from(worker)
        // result.get() blocks until the enqueue is stored, so the startWork below finds the
        // request.
        workManager.enqueue(request).result.get()
        // Started as WorkManager's in-process scheduler starts enqueued work (here it may not take it:
        // it looks at the process name); a second start of running work is ignored.
        WorkManagerImpl.getInstance(app).startWork(request.id.toString())
        // Stays null until a poll finds a WorkInfo.
        var state: WorkInfo.State? = null
        // Polls up to the 20_000 bound given to idleUntil, running looper work between checks. Its
        // result is not used, because the assert below reports an unfinished run.
        idleUntil(20_000) {
            state = workManager.getWorkInfoById(request.id).get()?.state
            state?.isFinished == true
        }
        // The message tells whether WorkManager sees this process as its default one, which the
        // in-process scheduler looks at, to explain a run that never finished.
        assertEquals("default process: ${ProcessUtils.isDefaultProcess(app, app.workManagerConfiguration)}", true, state?.isFinished)
        return state
    }

    /** The server on 127.0.0.1: [answer] gives the JSON body of each request. */
    private fun serve(answer: (RecordedRequest) -> String) {
        server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) =
                    MockResponse().setHeader("Content-Type", "application/json").setBody(answer(request))
            }
            // Uses the same port resource as the app's server setting, so the workers' requests
            // reach this server.
            start(InetAddress.getByName("127.0.0.1"), app.resources.getInteger(R.integer.preference_server_http_port))
        }
    }

    @Test
    fun theAppSchedulesItsWorkers() {
        login()
        // The unique work names expected after login; the sync worker's name is derived from the
        // account name driver7.
        val names = listOf(
            "TASK_DELETE_OLD_FILES", "TASK_REMOVE_OLD_ACCOUNTS", "TASK_VBUS_DATA_TABLE_CLEANER",
            "TASK_CACHE_WEB_PAGES_INTERVAL", SyncWorker.getUniqueWorkName("driver7")
        )
        for (name in names) {
            // singleOrNull gives null both for absent and for duplicated unique work, and either
            // way the assert fails.
            val state = workManager.getWorkInfosForUniqueWork(name).get().singleOrNull()?.state
            assertTrue("$name: $state", state == WorkInfo.State.ENQUEUED || state == WorkInfo.State.RUNNING)
        }
    }

    @Test
    fun oldReportFilesAreDeleted() {
        val now = System.currentTimeMillis()
        // Destructured into two report roots, with one file placed under each.
        val (logs, dvirs) = VtFileUtils.getReportBaseDirs(app)
        fun file(dir: File, name: String, daysOld: Long) = File(dir, name).apply {
            parentFile!!.mkdirs()
            writeText("pdf")
            // Backdates the last-modified time by daysOld days. Staying one day either side of
            // DAYS_TO_KEEP keeps the test clear of the boundary.
            setLastModified(now - TimeUnit.DAYS.toMillis(daysOld))
        }
        val old = file(logs, "driver7/2026-05-01.pdf", DeleteOldFilesWorker.DAYS_TO_KEEP + 1)
        val kept = file(dvirs, "driver7/dvir.pdf", DeleteOldFilesWorker.DAYS_TO_KEEP - 1)

        assertEquals(WorkInfo.State.SUCCEEDED, run(DeleteOldFilesWorker::class.java))
        assertFalse(old.exists())
        assertTrue(kept.exists())
    }

    @Test
    fun accountsInactiveTooLongAreRemoved() {
        // The server's user of each account: driver7 active, user 8 inactive 15 days, user 9 inactive 13 days.
        val keepDays = app.resources.getInteger(R.integer.num_days_keep_inactive_account).toLong()
        // Produces UTC text with milliseconds and a literal Z.
        fun daysAgo(days: Long) = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
            .format(Instant.now().minus(days, java.time.temporal.ChronoUnit.DAYS))
        // The server knows each account by its session id.
        val users = mapOf(
            "JSESSIONID=s8;" to """{"id":8,"active":false,"lastChangedDate":"${daysAgo(keepDays + 1)}"}""",
            "JSESSIONID=s9;" to """{"id":9,"active":false,"lastChangedDate":"${daysAgo(keepDays - 1)}"}"""
        )
        serve { request ->
            if (!request.path!!.startsWith("/api/user/me")) "[]"
            else users.entries.firstOrNull { request.getHeader("Cookie").orEmpty().startsWith(it.key) }?.value
                ?: """{"id":7,"active":true}"""
        }
        login()
        val accountManager = app.appComponent.accountManager
        for ((name, id) in listOf("gone@test" to "8", "resting@test" to "9")) {
            val account = Account(name, app.getString(R.string.account_type))
            // Added after login() straight into the account manager, with the user id and token
            // the server map expects.
            accountManager.addAccountExplicitly(account, "secret", null)
            accountManager.setUserData(account, AccountGeneral.USER_ID_KEY, id)
            // "s" plus the id gives s8 and s9, matching the JSESSIONID keys above.
            accountManager.setAuthToken(account, "Full access", "s$id")
        }

        assertEquals(WorkInfo.State.SUCCEEDED, run(RemoveOldAccountsWorker::class.java))
        val accounts = app.appComponent.accountGeneral
        assertNull(accounts.getAccountByName("gone@test"))
        assertNotNull(accounts.getAccountByName("resting@test"))
        assertNotNull(accounts.getAccountByName("driver7"))
    }

    @Test
    fun theMessagingTokenIsRegisteredOnceForEachAccount() {
        // The body of each request to the registration path; requests arrive on server threads,
        // hence the synchronized append.
        val registrations = mutableListOf<String>()
        serve { request ->
            if (request.path == "/api/messaging/registration") synchronized(registrations) { registrations += request.body.readUtf8() }
            "[]"
        }
        login()
        // The token Firebase gave (FcmService.onNewToken stores it and schedules this worker).
        app.appComponent.devicePrefs.gcmRegistrationId = "token-1"

        assertEquals(WorkInfo.State.SUCCEEDED, run(FcmRegistrationWorker::class.java))
        val accounts = app.appComponent.accountGeneral.vtAccounts
        // One registration for each account the app knows, the logged-in driver included.
        assertEquals(accounts.size, registrations.size)
        assertTrue(registrations.toString(), registrations.all { it.contains("\"registrationId\":\"token-1\"") })
        // Registered once: each account keeps the token it registered.
        assertEquals(WorkInfo.State.SUCCEEDED, run(FcmRegistrationWorker::class.java))
        assertEquals(accounts.size, registrations.size)
        accounts.forEach { assertEquals("token-1", app.appComponent.accountManager.getUserData(it, FcmRegistrationWorker.KEY_REGISTRATION_ID)) }
    }
}
