/*
 * Builds authenticated OkHttp calls against the server stored in device preferences and runs them
 * as suspending requests. Every builder adds the same header set: client identifier, device model,
 * app version, an auth header and the account name. The auth header's name comes from
 * getAuthHeader and its value from getSessionIds, which reads the account's AccountManager data.
 * getUrl resolves relative API paths against the stored scheme flag, host and port. executeCall
 * enqueues the call with OkHttpCallback, which calls back into handleServerError and
 * handleAuthenticationError to turn error responses into library exceptions.
 */
package com.solnonia.vtlib.okhttp

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.os.Build
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.AccessDeniedException
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.exceptions.VtAccountDeactivatedException
import com.solnonia.vtlib.exceptions.VtAuthenticationException
import com.solnonia.vtlib.exceptions.VtDriverDeactivatedException
import com.solnonia.vtlib.exceptions.VtIoException
import com.solnonia.vtlib.exceptions.VtLicenseExpiredOrDeactivatedError
import com.solnonia.vtlib.exceptions.VtNoLicenseFoundError
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.VtGlobals
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

@Suppress("PrivatePropertyName")
class OkHttpHelper(
    private val appContext: Context,
    private val okHttpClient: OkHttpClient,
    private val accountManager: AccountManager,
    private val accountGeneral: AccountGeneral,
    private val devicePrefs: VtDevicePreferences,
    private val exceptionParser: SolnoNiaExceptionParser,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {

    /**
     * Derived client for PDF uploads. newBuilder shares the base client's connection pool and
     * dispatcher, but this client raises the read and write timeouts to 300 seconds and retries on
     * connection failure. A new client is built each time buildPdfPostRequest runs.
     */
    private fun getPdfOkHttpClient(): OkHttpClient {
        return okHttpClient.newBuilder().apply {
            readTimeout(300.toLong(), TimeUnit.SECONDS)
            writeTimeout(300.toLong(), TimeUnit.SECONDS)
            retryOnConnectionFailure(true)
        }.build()
    }

    /**
     * A null account always gets "Cookie". Otherwise the header name depends on the account's SSO
     * check and pairs with the Bearer or JSESSIONID value from getSessionIds.
     */
    private fun getAuthHeader(account: Account?): String {
        return when {
            account != null && accountGeneral.isSSOAuthEnabled(account) -> "Authorization"
            else -> "Cookie"
        }
    }

    /**
     * Unlike the builders that use getBaseBuilder, this one takes the endpoint as a full URL as
     * given and does not resolve it against the configured server.
     */
    fun buildHeadRequest(session: Account?, apiEndpoint: String): Call {
        val requestBuilder = Request.Builder().apply {
            url(apiEndpoint)
            addHeader("X-Client-Identifier", xClientIdentifier)
            addHeader("X-Source", "Android App " + Build.MODEL)
            addHeader("X-Source-Version", VtGlobals.getAppVersionName(VtApplication.getInstance()))
            addHeader(getAuthHeader(session), getSessionIds(session))
            addHeader("vt-account", session?.name ?: "")
            head()
        }

        return okHttpClient.newCall(requestBuilder.build())
    }

    fun buildGetRequest(
        account: Account?,
        api: String,
        queryParams: Map<String, String?>?
    ): Call {
        val requestBuilder = getBaseBuilder(account, api, queryParams)

        return okHttpClient.newCall(requestBuilder.build())
    }

    /**
     * pageUrl is used verbatim, so it must already hold the scheme, host and any query. No method
     * is set, so the builder's default GET applies.
     */
    fun buildGetPageRequest(
        account: Account?,
        pageUrl: String
    ): Call {
        val requestBuilder = Request.Builder().apply {
            url(pageUrl)
            addHeader("X-Client-Identifier", xClientIdentifier)
            addHeader("X-Source", "Android App " + Build.MODEL)
            addHeader("X-Source-Version", VtGlobals.getAppVersionName(VtApplication.getInstance()))
            addHeader(getAuthHeader(account), getSessionIds(account))
            addHeader("vt-account", account?.name ?: "")
        }

        return okHttpClient.newCall(requestBuilder.build())
    }

    /**
     * Builds the same request as buildPostRequest, but it runs on the long-timeout client from
     * getPdfOkHttpClient.
     */
    fun buildPdfPostRequest(
        account: Account?,
        api: String,
        body: RequestBody,
        queryParams: Map<String, String?>?
    ): Call {
        val pdfClient = getPdfOkHttpClient()
        val requestBuilder = getBaseBuilder(account, api, queryParams)
        requestBuilder.post(body)

        return pdfClient.newCall(requestBuilder.build())
    }

    fun buildPostRequest(
        account: Account?,
        api: String,
        body: RequestBody,
        queryParams: Map<String, String?>?
    ): Call {
        val requestBuilder = getBaseBuilder(account, api, queryParams)
        requestBuilder.post(body)

        return okHttpClient.newCall(requestBuilder.build())
    }

    fun buildPutRequest(
        account: Account?,
        api: String,
        body: RequestBody,
        queryParams: Map<String, String?>?
    ): Call {
        val requestBuilder = getBaseBuilder(account, api, queryParams)
        requestBuilder.put(body)

        return okHttpClient.newCall(requestBuilder.build())
    }

    /**
     * queryParams defaults to null so callers can omit it, and no request body is sent.
     */
    fun buildDeleteRequest(
        account: Account?,
        api: String,
        queryParams: Map<String, String?>? = null
    ): Call {
        val requestBuilder = getBaseBuilder(account, api, queryParams)
        requestBuilder.delete()

        return okHttpClient.newCall(requestBuilder.build())
    }

    /**
     * Shared by the GET, POST, PUT, DELETE and PDF builders. It resolves api through getUrl and
     * adds the common headers. The caller then sets the method, and GET remains if none is set.
     */
    private fun getBaseBuilder(
        account: Account?,
        api: String,
        queryParams: Map<String, String?>?
    ): Request.Builder {

        val httpUrl = getUrl(api, queryParams)

        return Request.Builder().apply {
            url(httpUrl)
            addHeader("X-Client-Identifier", xClientIdentifier)
            addHeader("X-Source", "Android App " + Build.MODEL)
            addHeader("X-Source-Version", VtGlobals.getAppVersionName(VtApplication.getInstance()))
            addHeader(getAuthHeader(account), getSessionIds(account))
            addHeader("vt-account", account?.name ?: "")
        }
    }

    // SSO accounts authenticate with a bearer token, all others with session cookies.
    fun getSessionIds(account: Account?): String {

        var authToken: String? = null
        var genericCookie: String? = null
        var authenticationType: String? = null

        if (account != null) {
            // peekAuthToken returns only the cached token, without prompting or refreshing, so it
            // is null when none is stored.
            authToken = accountManager.peekAuthToken(account, "Full access")
            genericCookie =
                accountManager.getUserData(account, "GENERIC_COOKIES_TOKEN")
            authenticationType = accountManager.getUserData(account, "SSO_AUTH")

            // A stored generic cookie takes precedence. Only when it is absent is the
            // load-balancer token wrapped as an AWSELB cookie; for example, token "x" yields
            // "AWSELB=x".
            if (genericCookie == null) {
                val lbCookie =
                    accountManager.getUserData(account, "LOAD_BALANCER_SESSION_TOKEN")
                if (lbCookie != null) {
                    genericCookie = String.format("AWSELB=%s", lbCookie)
                }
            }
        }

        val isSSO = "ACTIVE" == authenticationType

        // For example, with SSO_AUTH "ACTIVE" and token "t" the value is "Bearer t". Otherwise
        // token "t" with cookie "AWSELB=x" gives "JSESSIONID=t; AWSELB=x". A null account leaves
        // SSO off.
        return when {
            isSSO -> "Bearer ${authToken ?: ""}"
            else -> String.format("JSESSIONID=%1\$s; %2\$s", authToken, genericCookie ?: "")
        }
    }

    /**
     * Builds an absolute URL from device preferences: the scheme comes from the HTTPS flag, and
     * the host and port are used as stored. addPathSegments splits api on slashes, so api "a/b"
     * with queryParams of k to v gives path /a/b and query k=v.
     */
    fun getUrl(api: String, queryParams: Map<String, String?>?): HttpUrl {

        val scheme = if (devicePrefs.isUseHttpsProtocol()) "https" else "http"
        val host = devicePrefs.getServer()
        val port = devicePrefs.getPort()

        return HttpUrl.Builder().apply {
            scheme(scheme)
            host(host)
            port(port)
            addPathSegments(api)

            // Parameters are added in map iteration order, and a null value adds the name with no
            // value.
            queryParams?.forEach { (key, value) ->
                addQueryParameter(key, value)
            }
        }.build()
    }

    /**
     * This wrapper creates the call on the base client, so the PDF timeouts do not apply here.
     */
    suspend fun executeRequest(request: Request): Response {
        val call = okHttpClient.newCall(request)
        return executeCall(call)
    }

    /**
     * Switches to the IO dispatcher and suspends until OkHttpCallback resumes the continuation.
     * enqueue runs the call on OkHttp's own threads, and the response or mapped exception comes
     * out of this suspension point.
     */
    suspend fun executeCall(call: Call): Response {
        return withContext(dispatcherProvider.io) {
            suspendCancellableCoroutine { cont ->
                val callback = OkHttpCallback(cont, this@OkHttpHelper)
                call.enqueue(callback)
            }
        }
    }

    /**
     * Body text is checked before status codes, so a license message wins whatever the code. For
     * example, a 401 whose body contains "No user license found" yields the no-license error
     * rather than the invalid-credentials one. A 403 without either message falls through to
     * AccessDeniedException. string() consumes and closes the body, so exceptions that carry the
     * response cannot read it again.
     */
    fun handleAuthenticationError(response: Response): SolnoNiaException {
        return try {
            val errorBody = response.body?.string() ?: ""

            when {
                errorBody.contains("No user license found") -> VtAuthenticationException(
                    response,
                    appContext.getString(R.string.error_no_license_found),
                    VtNoLicenseFoundError()
                )

                errorBody.contains("User license expired or deactivated") -> VtAuthenticationException(
                    response,
                    appContext.getString(R.string.error_license_expired_or_deactivated),
                    VtLicenseExpiredOrDeactivatedError()
                )

                response.code == 401 -> VtAuthenticationException(
                    response,
                    "Invalid user id or password"
                )

                response.code == ErrorCode.AccountDeactivated.value -> VtAuthenticationException(
                    response,
                    appContext.getString(R.string.error_account_deactivated),
                    VtAccountDeactivatedException()
                )

                response.code == ErrorCode.DriverDeactivated.value -> VtAuthenticationException(
                    response,
                    appContext.getString(R.string.error_driver_deactivated),
                    VtDriverDeactivatedException()
                )

                else -> AccessDeniedException("Access denied", null)
            }
        } catch (e: IOException) {
            // A failure while reading the body is reported as an I/O error instead of an
            // authentication error.
            VtIoException("Error reading authentication error from server", e)
        }
    }

    /**
     * Used for status 500. An IOException while the parser reads the body becomes a VtIoException
     * instead of propagating.
     */
    fun handleServerError(response: Response): SolnoNiaException {
        return try {
            exceptionParser.parseException(response, false)
        } catch (e: IOException) {
            VtIoException("Error reading error response from server", e)
        }
    }

    companion object {
        /**
         * These are nullable because toMediaTypeOrNull returns null for a string it cannot parse.
         */
        val MEDIA_TYPE_JPEG: MediaType? = "image/jpeg".toMediaTypeOrNull()
        val MEDIA_TYPE_PDF: MediaType? = "application/pdf".toMediaTypeOrNull()
        val MEDIA_TYPE_CSV: MediaType? = "text/csv".toMediaTypeOrNull()

        @Suppress("unused")
        private val MEDIA_TYPE_XML: MediaType? = "text/xml".toMediaTypeOrNull()

        val MEDIA_TYPE_JSON: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()

        @Suppress("unused")
        private val MEDIA_TYPE_APPLICATION_XML: MediaType? =
            "application/xml; charset=utf-8".toMediaTypeOrNull()

        /**
         * Recomputed on each read from the application instance, as "VT-Android/" followed by the
         * package name, a semicolon and the version name.
         */
        val xClientIdentifier: String
            get() {
                val app = VtApplication.getInstance()
                return "VT-Android/" + app.getPackageName() + ";" +
                        VtGlobals.getAppVersionName(app)
            }
    }
}
