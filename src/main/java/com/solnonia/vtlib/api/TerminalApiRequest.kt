package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.okhttp.OkHttpHelper

/**
 * The carrier's terminals.
 */
class TerminalApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : OkHttpApiRequest<Terminal>(okHttpHelper, apiPath, JsonConverter(Terminal::class.java, gson, dispatcherProvider))
