/*
 * Shows the settings list in the content area and swaps in a sub-screen when a preference that
 * names a fragment is clicked. Each sub-screen goes on the back stack. The activity title follows
 * the screen shown, and a back-stack listener restores the list's title once the stack is empty
 * again.
 */
package com.solnonia.vtlib.preferences

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.solnonia.vtlib.util.VtActivity

/**
 * The settings: the main list (AppPreferenceFragment), whose entries open their own preference
 * screens on top of it; back returns to the list.
 */
class AppPreferencesActivity : VtActivity(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A recreated activity gets its fragments back, so the list is added only the first time.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, AppPreferenceFragment())
                .commit()
        }
        // Back on the list, the list's own title again.
        val listTitle = title
        // The listener fires on every back-stack change, but it acts only when the last sub-screen
        // has been popped.
        supportFragmentManager.addOnBackStackChangedListener { if (supportFragmentManager.backStackEntryCount == 0) title = listTitle }
    }

    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        // Returning false leaves a preference without a fragment unhandled here.
        val fragmentName = pref.fragment ?: return false
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentName)
        // The new screen receives the preference's extras as its arguments.
        fragment.arguments = pref.extras
        // The entry's title heads its screen while it is shown.
        title = pref.title
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment)
            .addToBackStack(fragmentName)
            .commit()
        return true
    }
}
