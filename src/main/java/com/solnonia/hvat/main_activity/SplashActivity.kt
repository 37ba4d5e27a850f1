/*
 * Hosts the splash screen. Before any view exists, it sets the locale and the theme with font
 * style from device preferences. It then registers the crash handler and adds one SplashFragment
 * to the content area. The back key is ignored while the splash is shown.
 */
package com.solnonia.hvat.main_activity

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.crashreports.VTUncaughtExceptionHandler
import com.solnonia.vtlib.util.LocaleHelper

class SplashActivity : AppCompatActivity() {

    private var currentTheme: Int = 0
    private var currentFontStyle: Int = 0

    /**
     * Runs before onCreate, so resources loaded later come from the locale-wrapped context.
     */
    override fun attachBaseContext(newBase: Context) {
        val appComponent = VtApplication.instance.getAppComponent()
        super.attachBaseContext(LocaleHelper.setLocale(newBase, devicePrefs = appComponent.devicePrefs))
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        val devicePrefs = VtApplication.instance.getAppComponent().devicePrefs

        // Roadside inspection mode takes precedence, so the screen uses the inspection language
        // instead of the app language.
        val locale = if(devicePrefs.isRoadsideInspectionMode()) {
            devicePrefs.getRoadsideScreenVtLanguage().locale
        } else {
            devicePrefs.appVtLanguage.locale
        }

        // A null configuration gets no locale and is passed on unchanged.
        overrideConfiguration?.setLocale(locale)
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyTheme()
        VTUncaughtExceptionHandler.registerExceptionHandler(applicationContext)

        // When the activity is recreated, the fragment manager restores the existing fragment, and
        // this check keeps a second one from being added.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(android.R.id.content, SplashFragment())
            fragmentTransaction.commit()
        }
    }

    override fun onBackPressed() {
        // block back key
    }

    private fun applyTheme() {
        val devicePrefs = VtApplication.instance.getAppComponent().devicePrefs
        currentTheme = devicePrefs.getThemeResId()
        currentFontStyle = devicePrefs.getFontStyleResId()
        setTheme(currentTheme)
        // Passing true forces the font style's attributes to replace those set by the base theme.
        theme.applyStyle(currentFontStyle, true)
    }

}
