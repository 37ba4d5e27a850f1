/*
 * Applies a locale in up to three places: the JVM default, the given context's resources and, when
 * it is a different object, the application context's resources. Each configuration is copied,
 * changed and pushed back. Two helpers sit beside it: one reads a configuration's first locale on
 * old and new API levels, and one reloads an activity's title once the locale has changed.
 */
package com.solnonia.language

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import java.util.Locale

/**
 * Puts a locale into effect: as the default locale and in the configuration of the context's
 * resources (and of the application's, when the context is not the application).
 */
class UpdateLocaleDelegate {

    fun applyLocale(context: Context, locale: Locale) {
        Locale.setDefault(locale)
        updateResources(context, locale)
        val appContext = context.applicationContext
        // The check is on identity: an activity's application context is a separate object, so
        // both get updated, while passing the application itself updates it only once.
        if (appContext != null && appContext !== context) {
            updateResources(appContext, locale)
        }
    }

    @Suppress("DEPRECATION")
    private fun updateResources(context: Context, locale: Locale) {
        val resources = context.resources
        val config = Configuration(resources.configuration)
        // Skips the deprecated update when the locale already matches, so resources are not
        // reloaded for nothing.
        if (config.getLocaleCompat() == locale) return
        config.setLocale(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}

/**
 * The configuration's first locale.
 */
@Suppress("DEPRECATION")
fun Configuration.getLocaleCompat(): Locale =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) locales[0] ?: LocaleList.getDefault()[0] else locale

/**
 * Sets the activity's title again from its manifest label, which is looked up in the current
 * locale; an activity without a label keeps its title.
 */
fun resetTitle(activity: Activity) {
    try {
        val info = activity.packageManager.getActivityInfo(activity.componentName, PackageManager.GET_META_DATA)
        // A labelRes of 0 means that no label resource is declared, and setTitle(0) would have
        // nothing to look up.
        if (info.labelRes != 0) {
            activity.setTitle(info.labelRes)
        }
    } catch (e: PackageManager.NameNotFoundException) {
        // Not a registered activity: nothing to look the label up by.
    }
}
