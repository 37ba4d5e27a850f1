/*
 * Measures each HTTP call and stores one metric row for it, but only while the device preference
 * asks for that; otherwise the request passes straight through. The metric names the call by
 * method and URL. It names the account by the request's "vt-account" header, or empty when the
 * header is absent. It also keeps the start and end times and the request and response byte
 * counts.
 */
package com.solnonia.vtlib.okhttp

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.RequestDataMetric
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Records the size of every request and response (a RequestDataMetric per call) while data-usage
 * logging is on in the device preferences. It runs first, so it sees the account header that
 * AuthenticationInterceptor later takes off.
 */
class DataUsageInterceptor internal constructor(
    private val metricDao: RequestDataMetricDao,
    private val devicePreferences: VtDevicePreferences
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The preference is read on every call, so switching it on or off takes effect at the next
        // request.
        if (!devicePreferences.isLogDataUsage()) return chain.proceed(request)

        // The end time is taken once proceed returns with the response, before the caller reads
        // its body.
        val start = RDateTime.now()
        val response = chain.proceed(request)

        // Requests are sent as they are; responses may come gzip'd, which the network response's
        // Content-Length tells. An unknown length is recorded as -1.
        val requestLength = request.body?.contentLength() ?: 0L
        val responseLength = response.body?.contentLength() ?: 0L
        val compressedResponseLength =
            response.networkResponse?.header("Content-Length")?.toLongOrNull() ?: responseLength
        val metric = RequestDataMetric(
            0L,
            request.method + " " + request.url,
            request.header("vt-account") ?: "",
            start,
            RDateTime.now(),
            requestLength,
            requestLength,
            compressedResponseLength,
            responseLength
        )
        // Blocks the calling network thread until the row is stored, then hands the response on
        // unchanged; if proceed throws, no metric is written.
        runBlocking { metricDao.insert(metric) }

        return response
    }
}
