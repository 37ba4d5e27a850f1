/*
 * Names the host apps and offers one HOS3 check in three forms. The JvmName annotations keep the
 * property getter and the extension function from clashing on the JVM.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/** The app that drives this one through the integration; NONE when it runs on its own. */
enum class AppType {
    NONE,
    DRIVE,
    XRS,
}

/** True for every HOS3 host app, that is, whenever an integration app type is set. */
val AppType.isHos3: Boolean
    @JvmName("isHos3Property")
    get() = this != AppType.NONE

@JvmName("isHos3Extension")
fun AppType.isHos3(): Boolean = isHos3

fun isHos3(appType: AppType): Boolean = appType.isHos3
