/*
 * Holds the helpers shared by multipart uploads. The first adds unsent photos to a form body; the
 * second copies the answer's server ids onto those photos.
 */
package com.solnonia.vtlib.api

import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.okhttp.OkHttpHelper
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Adds a JPEG part (named after its file) for each media that the server has not got yet (no
 * server id) and whose file exists; returns those media by name, to match the server's answer
 * with [takeServerIds].
 */
internal fun <M : Media> MultipartBody.Builder.addNewMediaParts(media: Iterable<M>): Map<String, M> {
    val sent = HashMap<String, M>()
    for (m in media) {
        val file = File(m.absolutePath)
        // Media already on the server, or without a file, get no part and stay out of the map, so
        // takeServerIds never changes them.
        if (m.serverId != 0L || !file.exists()) continue
        addFormDataPart(m.name, m.name, file.asRequestBody(OkHttpHelper.MEDIA_TYPE_JPEG))
        sent[m.name] = m
    }
    return sent
}

/**
 * The server answers with its copy of the media, each with its new server id: the media that were
 * sent take those ids (matched by name).
 */
internal fun takeServerIds(sent: Map<String, Media>, fromServer: Iterable<Media>) {
    for (m in fromServer) {
        // Names in the answer that were not sent, such as photos uploaded earlier, are ignored.
        sent[m.name]?.serverId = m.serverId
    }
}
