package com.solnonia.language

import android.app.Activity
import android.app.Application
import android.content.Context
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences

/**
 * Process-wide holder of the chosen language; construct it only through init so the callbacks are
 * registered exactly once.
 */
class VtLocale private constructor(
    private val store: LanguageStore,
    private val delegate: UpdateLocaleDelegate,
) {

    val language: VtLanguage
        get() = store.getLanguage()

    fun setLanguage(context: Context, language: VtLanguage) {
        persistAndApply(context, language)
    }

    /**
     * Checks the current configuration against the application's locale and reloads the locale if they do not match.
     */
    fun reloadLocale(context: Context) {
        // If the locale of the configuration does not match the current locale, reload it
        if (context.resources.configuration.getLocaleCompat() != language.locale) {
            applyLocale(context)
        }
    }

    /**
     * Persists before applying so a reload triggered by the apply sees the new language.
     */
    private fun persistAndApply(context: Context, language: VtLanguage) {
        store.persistLanguage(language)
        delegate.applyLocale(context, language.locale)
    }

    private fun applyLocale(context: Context) {
        delegate.applyLocale(context, language.locale)
    }

    /**
     * Called when the configuration changes in order to re-apply the stored locale.
     *
     * @param context Base application context.
     */
    private fun processConfigurationChange(context: Context) {
        // Re-apply the desired locale so that it applies
        applyLocale(context)
    }

    /**
     * Applies the locale to the activity context and resets the activity title.
     *
     * @param activity Activity to update.
     */
    private fun applyForActivity(activity: Activity) {
        // Apply the stored locale to the activity
        applyLocale(activity)

        // The title was resolved under the previous locale, so it is reset after the new locale
        // takes effect.
        resetTitle(activity);
    }

    /**
     * Registers callbacks to handle applying the language to activity and application contexts.
     */
    internal fun initialize(application: Application) {
        // Every activity gets the stored locale applied through these callbacks, and the
        // application context is re-applied on configuration changes, which would otherwise revert
        // to the system locale.
        application.registerActivityLifecycleCallbacks(LocaleActivityLifecycleCallbacks { applyForActivity(it) })
        application.registerComponentCallbacks(LocaleApplicationCallbacks { processConfigurationChange(application) })

        // Force a locale load on start
        persistAndApply(application, store.getLanguage())
    }

    companion object {
        private var _instance: VtLocale? = null

        @get:JvmName("instance")
        val instance: VtLocale
            get() {
                // Any access before init throws rather than returning a default.
                return _instance
                    ?: throw IllegalStateException("LocaleLoader should be initialized first")
            }

        fun getInstance(): VtLocale = instance

        fun init(application: Application, devicePrefs: VtDevicePreferences): VtLocale {
            return init(application, PreferenceLanguageStore(devicePrefs))
        }

        fun init(application: Application, store: LanguageStore): VtLocale {
            // A second init throws, because it would register duplicate lifecycle callbacks.
            if (_instance != null) throw IllegalStateException("Already initialized")
            val instance = VtLocale(store, UpdateLocaleDelegate())
            instance.initialize(application)

            // The instance is published only after initialize has finished.
            return instance.also { _instance = it }
        }
    }
}
