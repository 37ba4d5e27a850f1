/*
 * Signs a user in to a server and turns the Set-Cookie headers of the reply into SessionTokens.
 * Password login sends Basic credentials to the EULA endpoint and then to the login endpoint. SSO
 * login sends only a Bearer token to the login endpoint. Both login paths build the request, close
 * the response, and parse cookies in the same way, differing only in the auth header, the URL
 * parameters and the last SessionTokens value.
 */
package com.solnonia.vtlib.authentication.authenticator

import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.util.AppUtils
import okhttp3.Cookie
import okhttp3.Credentials
import okhttp3.Request

class SolnoNiaServerAuthenticator(
    private val appUtils: AppUtils,
    private val okHttpHelper: OkHttpHelper,
    private val loginApi: String,
    private val eulaApi: String
) {

    suspend fun vtLogin(username: String, password: String, forceLogout: Boolean): SessionTokens {
        // The EULA endpoint is hit first; its body is not used here
        executeEulaRequest(username, password)
        return executeLoginRequest(username, password, forceLogout)
    }

    suspend fun vtLoginSSO(username: String, token: String, includeDevice: Boolean): SessionTokens {
        return executeLoginSSORequest(username, token, includeDevice)
    }

    private suspend fun executeLoginRequest(
        username: String,
        password: String,
        forceLogout: Boolean
    ): SessionTokens {
        val params = HashMap<String, String>()
        // When forceLogout is false the map stays empty, so the login URL carries neither device
        // nor force-logout parameters.
        if (forceLogout) {
            params["device"] = appUtils.deviceIdentifier
            params["force-logout"] = "true"
        }
        val request = Request.Builder()
            .url(okHttpHelper.getUrl(loginApi, params))
            .header("Authorization", Credentials.basic(username, password))
            .addHeader("X-Client-Identifier", OkHttpHelper.xClientIdentifier)
            .build()
        val response = okHttpHelper.executeRequest(request)
        // Closing right away still leaves the headers readable, and only the headers are used
        // below.
        response.close()
        // Cookies are taken from the Set-Cookie headers and resolved against the request URL.
        // Names are uppercased before comparing, so "jsessionid" matches too; if a cookie is
        // absent, its value below is null.
        val cookies = Cookie.parseAll(request.url, response.headers)
        val jSessionCookie = cookies.find { it.name.uppercase() == "JSESSIONID" }
        val awsCookie = cookies.find { it.name.uppercase() == "AWSELB" }
        // Every cookie except the session id, as "name=value" pairs
        val cookiesString = cookies.asSequence()
            .filter { it.name.uppercase() != "JSESSIONID" }
            .map { String.format("%1\$s=%2\$s", it.name, it.value) }
            .joinToString(separator = "; ")
        // For the cookies JSESSIONID=a, AWSELB=b and X=c this yields "a", "b" and "AWSELB=b; X=c".
        // With no cookies at all the string is empty.
        return SessionTokens(jSessionCookie?.value, awsCookie?.value, cookiesString, null)
    }

    private suspend fun executeLoginSSORequest(
        username: String,
        token: String,
        includeDevice: Boolean
    ): SessionTokens {
        val params = HashMap<String, String>()
        // Unlike password login, this path can send the device without force-logout.
        if (includeDevice) {
            params["device"] = appUtils.deviceIdentifier
        }
        val request = Request.Builder()
            .url(okHttpHelper.getUrl(loginApi, params))
            .header("Authorization", "Bearer $token")
            .addHeader("X-Client-Identifier", OkHttpHelper.xClientIdentifier)
            .build()
        val response = okHttpHelper.executeRequest(request)
        response.close()
        val cookies = Cookie.parseAll(request.url, response.headers)
        val jSessionCookie = cookies.find { it.name.uppercase() == "JSESSIONID" }
        val awsCookie = cookies.find { it.name.uppercase() == "AWSELB" }
        // Every cookie except the session id, as "name=value" pairs
        val cookiesString = cookies.asSequence()
            .filter { it.name.uppercase() != "JSESSIONID" }
            .map { String.format("%1\$s=%2\$s", it.name, it.value) }
            .joinToString(separator = "; ")
        // The bearer token is passed back as the last value, where password login passes null.
        return SessionTokens(jSessionCookie?.value, awsCookie?.value, cookiesString, token)
    }

    private suspend fun executeEulaRequest(username: String, password: String): String {
        val request = Request.Builder()
            .url(okHttpHelper.getUrl(eulaApi, null))
            .header("Authorization", Credentials.basic(username, password))
            .addHeader("X-Client-Identifier", OkHttpHelper.xClientIdentifier)
            .build()
        val response = okHttpHelper.executeRequest(request)
        // A missing body comes back as an empty string.
        return response.body?.string() ?: ""
    }
}
