/*
 * Runs after the rest of the chain has produced the response, then reads the cookies the response
 * sets and writes them into the Android account's auth token and user data. The response itself is
 * returned unchanged. Nothing is stored when the response sets no cookies or when no account
 * matches the header.
 */
package com.solnonia.vtlib.okhttp

import com.solnonia.vtlib.authentication.util.AccountGeneral
import okhttp3.Cookie
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Keeps the session cookies that the server sets on a response with the account that sent the
 * request (named by its "vt-account" header), as login does: JSESSIONID as the auth token, the load
 * balancer's AWSELB cookie, and every cookie but the session id as the generic cookies.
 */
class ReceivedCookiesInterceptor(private val accountGeneral: AccountGeneral) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        // The cookies are parsed from the response's Set-Cookie headers and resolved against the
        // request URL.
        val cookies = Cookie.parseAll(request.url, response.headers)
        if (cookies.isEmpty()) return response
        val account = accountGeneral.getAccountByName(request.header("vt-account")) ?: return response
        val accountManager = accountGeneral.accountManager

        // An SSO account's auth token is its bearer token, which a session cookie must not replace.
        cookies.find { it.name.uppercase() == "JSESSIONID" }?.takeUnless { accountGeneral.isSSOAuthEnabled(account) }?.let {
            accountManager.setAuthToken(account, "Full access", it.value)
        }
        cookies.find { it.name.uppercase() == "AWSELB" }?.let {
            accountManager.setUserData(account, "LOAD_BALANCER_SESSION_TOKEN", it.value)
        }
        // AWSELB stays in this list too. E.g. cookies JSESSIONID=a, AWSELB=b, x=c store token a,
        // balancer token b and generic "AWSELB=b; x=c" (in header order), which replaces the
        // previous generic value.
        val others = cookies.filter { it.name.uppercase() != "JSESSIONID" }
        if (others.isNotEmpty()) {
            accountManager.setUserData(
                account, "GENERIC_COOKIES_TOKEN", others.joinToString("; ") { "${it.name}=${it.value}" }
            )
        }
        return response
    }
}
