/*
 * Declares the background and UI schedulers that implementations such as DefaultSchedulerProvider
 * return.
 */
package com.solnonia.vtlib.rxjava

import io.reactivex.rxjava3.core.Scheduler

/**
 * The RxJava schedulers the app subscribes and observes on, injected so that tests can replace
 * them.
 */
interface SchedulerProvider {
    fun io(): Scheduler
    fun ui(): Scheduler
}
