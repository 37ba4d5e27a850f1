/*
 * Backs AndroidX preference screens with per-user values kept through UserPreferenceDbHelper,
 * addressed by userServerId plus the preference key. Getters return a stored value only when its
 * recorded PrefType matches the requested type; otherwise they return the caller's default. Each
 * putter writes first and then notifies every registered listener on the calling thread.
 * onUserPreferenceReinitialized instead posts its notification to the main thread.
 */
package com.solnonia.vtlib.preferences

import android.os.Handler
import android.os.Looper
import androidx.preference.PreferenceDataStore
import com.solnonia.vtlib.model.IUserPreference
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.PrefType
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import java.util.concurrent.CopyOnWriteArraySet

class UserPreferenceDataStore(
    val userServerId: Long,
    private val userPrefsDbHelper: UserPreferenceDbHelper
) : PreferenceDataStore() {

    /**
     * The copy-on-write set ignores duplicate registrations and iterates over a snapshot. A
     * listener can therefore register or unregister during a notification without breaking the
     * loop.
     */
    private val prefChangeListeners = CopyOnWriteArraySet<OnUserPreferenceChangeListener>()

    fun registerUserPreferenceChangeListener(userPrefChangeListener: OnUserPreferenceChangeListener) {
        prefChangeListeners.add(userPrefChangeListener)
    }

    fun unregisterUserPreferenceChangeListener(userPrefChangeListener: OnUserPreferenceChangeListener) {
        prefChangeListeners.remove(userPrefChangeListener)
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        val pref: IUserPreference? = userPrefsDbHelper.get(userServerId, key)
        // The type check means a key stored as INT_PREF makes getBoolean return defValue rather
        // than a converted value.
        return if ((pref != null && pref.prefType == PrefType.BOOL_PREF)) pref.boolVal else defValue
    }

    override fun putBoolean(key: String, value: Boolean) {
        userPrefsDbHelper.set(userServerId, key, value)
        onUserPreferenceChanged(key)
    }

    override fun getInt(key: String, defValue: Int): Int {
        val pref: IUserPreference? = userPrefsDbHelper.get(userServerId, key)
        return if ((pref != null && pref.prefType == PrefType.INT_PREF)) pref.intVal else defValue
    }

    override fun putInt(key: String, value: Int) {
        userPrefsDbHelper.set(userServerId, key, value)
        onUserPreferenceChanged(key)
    }

    override fun getLong(key: String, defValue: Long): Long {
        val pref: IUserPreference? = userPrefsDbHelper.get(userServerId, key)
        return if ((pref != null && pref.prefType == PrefType.LONG_PREF)) pref.longVal else defValue
    }

    override fun putLong(key: String, value: Long) {
        userPrefsDbHelper.set(userServerId, key, value)
        onUserPreferenceChanged(key)
    }

    override fun getString(key: String, defValue: String?): String? {
        val pref: IUserPreference? = userPrefsDbHelper.get(userServerId, key)
        return if ((pref != null && pref.prefType == PrefType.STRING_PREF)) pref.stringVal else defValue
    }

    override fun putString(key: String, value: String?) {
        // A null value is ignored, so the stored entry stays unchanged and no listener is
        // notified.
        if (value != null) {
            userPrefsDbHelper.set(userServerId, key, value)
            onUserPreferenceChanged(key)
        }
    }

    /**
     * Listeners run synchronously on whatever thread called the putter, after the database write
     * has returned.
     */
    private fun onUserPreferenceChanged(key: String) {
        for (userPrefChangeListener: OnUserPreferenceChangeListener in prefChangeListeners) {
            userPrefChangeListener.onUserPreferenceChanged(key)
        }
    }

    fun onUserPreferenceReinitialized() {
        // Posting to the main looper runs listeners on the UI thread whatever thread calls this
        // method, and only after this call has returned.
        Handler(Looper.getMainLooper()).post(Runnable {
            for (userPrefChangeListener: OnUserPreferenceChangeListener in prefChangeListeners) {
                userPrefChangeListener.onUserPreferenceReinitialized()
            }
        })
    }
}
