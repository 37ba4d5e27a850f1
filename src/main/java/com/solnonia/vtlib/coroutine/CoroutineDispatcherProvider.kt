/*
 * Callers pick a dispatcher by role (main, io or default) instead of naming Dispatchers
 * themselves.
 */
package com.solnonia.vtlib.coroutine

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The dispatchers the app's coroutines run on, injected so that tests can replace them.
 */
interface CoroutineDispatcherProvider {
    val main: CoroutineDispatcher
    val io: CoroutineDispatcher
    val default: CoroutineDispatcher
}
