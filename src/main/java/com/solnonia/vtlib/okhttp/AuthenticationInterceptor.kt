/*
 * Passes each request on without its vt-account header and checks the reply for a forced logout
 * from another device, which it announces by a local broadcast. When a reply is a 401, or a 500
 * whose body parses as a session timeout, it gets a fresh token from the account manager and sends
 * the request once more with rebuilt cookies. intercept runs inspectResponse first, then
 * retryIfAuthenticationError, which calls getNewToken. Both strings are read from resources once,
 * at construction.
 */
package com.solnonia.vtlib.okhttp

import android.accounts.Account
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.exceptions.VtSessionTimeoutException

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * OkHttp interceptor that refreshes the authentication token and retries the request on authentication errors.
 */
class AuthenticationInterceptor(
    private val accountGeneral: AccountGeneral,
    private val appContext: Context,
    private val exceptionParser: SolnoNiaExceptionParser
) : Interceptor {

    private val accountType = appContext.getString(R.string.account_type)
    private val forceLogoutMessage = appContext.getString(R.string.force_logout_message)

    @Suppress("ThrowsCount")
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // The account name travels in the vt-account header and is stripped before the request
        // reaches the server.
        val accountName = originalRequest.header("vt-account")
        val builder = originalRequest.newBuilder()
        builder.removeHeader("vt-account")
        val request = builder.build()
        val response = inspectResponse(chain, request, accountName)

        // Only 500 and 401 go on to the retry path; a 404, for example, is returned as it is.
        if (response.isSuccessful || (response.code != 500 && response.code != 401)) {
            return response
        }
        val account = accountGeneral.getAccountByName(accountName)
        return retryIfAuthenticationError(response, account, chain)
    }

    /**
     * Inspect the response for the force logout message which indicates the user is logged off on another
     * device and force a logout.
     */
    @Suppress("ThrowsCount")
    private fun inspectResponse(chain: Interceptor.Chain, request: Request, accountName: String?): Response {
        val response = chain.proceed(request)
        // Bodies that declare a content type are returned unread, so only untyped bodies are
        // checked for the logout text.
        if (response.body?.contentType() != null) {
            return response
        }
        // A body of 256 bytes or more leaves rawJson null and can never match; a 300-byte body,
        // for example, is skipped.
        val responseLength = 256
        // bytes() uses up the body stream, which is why the response is rebuilt from these bytes
        // below.
        val bytes = response.body?.bytes()
        val rawJson = bytes?.run {
            if (size < responseLength) String(this, Charsets.UTF_8) else null
        }

        if (forceLogoutMessage == rawJson) {
            val intent = Intent("ACTION_FORCE_LOGOUT")
            intent.putExtra("ACCOUNT_NAME", accountName)
            val barManager = LocalBroadcastManager.getInstance(appContext)
            barManager.sendBroadcast(intent)
        }
        response.close()
        val builder = response.newBuilder()
        // The response is rebuilt with the buffered bytes so that later readers can still read the
        // body.
        builder.body(bytes?.toResponseBody(response.body?.contentType()))
        return builder.build()
    }

    /**
     * If http response code is 401 (unauthenticated) or VtSessionTimeoutException,
     * try to get a new auth token and retry the request with the new token.
     */
    @Suppress("TooGenericExceptionCaught")
    private fun retryIfAuthenticationError(response: Response, account: Account?, chain: Interceptor.Chain): Response {
        try {
            val unauthenticated = response.code == 401
            // The body is parsed for a timeout only when the code is not 401, which here means a
            // 500.
            val sessionExceeded = !unauthenticated &&
                exceptionParser.parseException(response, true) is VtSessionTimeoutException

            // No retry happens without a matching account or when SSO is enabled for it.
            if (account != null && (unauthenticated || sessionExceeded) &&
                !accountGeneral.isSSOAuthEnabled(account)) {
                val token = getNewToken(account)

                if (token != null) {
                    var cookies: String? = accountGeneral.accountManager.getUserData(account, "GENERIC_COOKIES_TOKEN")
                    if (cookies == null) {
                        val balancer = accountGeneral.accountManager.getUserData(account, "LOAD_BALANCER_SESSION_TOKEN")
                        cookies = balancer?.let { String.format("AWSELB=%s", it) }
                    }
                    // With token abc, no generic cookies and balancer xyz, this gives
                    // "JSESSIONID=abc; AWSELB=xyz"; with neither cookie it ends in "; ".
                    val fullCookie = String.format("JSESSIONID=%1\$s; %2\$s", token, cookies ?: "")
                    // The failed response is closed before the chain is called a second time.
                    response.close()
                    // The retry starts from the request as sent, so the vt-account header stays
                    // off.
                    val newRequest = response.request.newBuilder()
                    newRequest.header("Cookie", fullCookie)
                    return chain.proceed(newRequest.build())
                }
            }
        } catch (e: IOException) {
            // A read error while parsing is only logged, and the original response is returned.
            Log.e(TAG, "Error reading server response.", e)
        }
        return response
    }

    /**
     * Invalidate the old token and get a new one.
     */
    @Suppress("TooGenericExceptionCaught")
    private fun getNewToken(account: Account): String? {
        Log.w(TAG, "Token has expired. Attempting to get a new one.")

        try {
            val accountManager = accountGeneral.accountManager
            val prevToken = accountManager.peekAuthToken(account, "Full access")
            // The cached token is invalidated first so that blockingGetAuthToken asks the
            // authenticator for a new one instead of returning the old one.
            accountManager.invalidateAuthToken(accountType, prevToken)
            // This call blocks until a token arrives.
            val token = accountManager.blockingGetAuthToken(account, "Full access", true)
            Log.w(TAG, String.format("Old token invalidated, new token received: %s", token != null))
            return token
        } catch (e: Exception) {
            // Any failure returns null, so the caller returns the original response without
            // retrying.
            Log.e(TAG, "Error getting new token", e)
        }
        return null
    }

    companion object {
        private const val TAG = "AuthenticationInterceptor"
    }
}
