/*
 * Hosts the main screen: a content frame, a start-side navigation drawer with a list of entries,
 * and an end-side drawer holding a DriverLogsCardFragment. setupDrawerContent builds the full
 * candidate list of MainActivityDrawerItem once, using resource arrays and session flags.
 * updateDrawerItems then copies the items that report themselves enabled into the list adapter and
 * hands the current one to displayView. displayView swaps a fragment into frame_container, shows a
 * dialog or starts another activity, and records the shown entry in previousDrawerItemId, which
 * survives recreation through the saved-state bundle. A ContentObserver and a user preference
 * listener, registered in onResume and unregistered in onPause, rebuild the list when user,
 * account-property or drawer-related preference data changes.
 */
package com.solnonia.hvat.main_activity_drawer

import android.content.Intent
import android.database.ContentObserver
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.solnonia.drivertraq.dialogs.ConfirmUncertifyDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment
import com.solnonia.drivertraq.equipment.manage.EquipmentActivity
import com.solnonia.drivertraq.equipment.manage.EquipmentFragment
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.drivertraq.main.AxisHosDashboardFragment
import com.solnonia.drivertraq.main.HosDashboardFragment
import com.solnonia.drivertraq.user_help.UserHelpActivity
import com.solnonia.drivertraq.user_help.UserHelpFragment
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import com.solnonia.vtlib.provider.VtContract.DbAccountProperty.Companion.ACCOUNT_PROPERTY_CONTENT_URI
import com.solnonia.vtlib.provider.VtContract.DbLoggedInUser.Companion.LOGGED_IN_USER_CONTENT_URI
import com.solnonia.vtlib.provider.VtContract.DbUser.Companion.USER_CONTENT_URI
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtActivity

class MainActivityDrawer : VtActivity(), SwitchEquipmentDialog.ManageClickListener, ConfirmationDialog.ConfirmationDialogListener {

    /**
     * Reads drawerLayout, so it can only be used after onCreate has run setupDrawerContent.
     */
    val isSettingsDrawerOpen: Boolean get() = drawerLayout.isDrawerOpen(settingsDrawer)
    private val observer: ContentObserver
    private val userPrefChangedListener: OnUserPreferenceChangeListener
    private lateinit var userSessions: List<IUserSession>
    private lateinit var enabledVtFeatures: Set<VtFeature>
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var settingsDrawer: View
    private lateinit var logsDrawer: View
    private lateinit var listViewDrawerItems: ListView
    private lateinit var listViewDescription: TextView
    private lateinit var drawerPrefNames: MutableSet<String>
    private lateinit var drawerToggle: ActionBarDrawerToggle
    private lateinit var navDrawerItems: MutableList<MainActivityDrawerItem>
    /**
     * Holds the drawer item id of the entry currently shown, not its list position. -1 matches no
     * item id (they run 0 to 8), so the first displayView call always does its work.
     */
    private var previousDrawerItemId = -1
    private lateinit var fragmentsAdapter: MainActivityDrawerListAdapter
    private lateinit var tileSkinDrawerItem: MainActivityDrawerItem
    private lateinit var defaultDrawerItem: MainActivityDrawerItem
    private lateinit var userUtils: UserUtils

    /**
     * Builds the observer and the preference listener up front. Their callbacks read lateinit
     * fields, and that works because they only fire after onResume registers them, by which time
     * onCreate has set those fields.
     */
    init {
        val hander = Handler()
        observer = object : ContentObserver(hander) {

            override fun onChange(selfChange: Boolean) {
                // The URI-less callback is routed through the URI variant as a logged-in-user
                // change, so it refreshes the feature set and the drawer.
                this.onChange(selfChange, LOGGED_IN_USER_CONTENT_URI)
            }

            override fun onChange(selfChange: Boolean, uri: Uri?) {

                if (LOGGED_IN_USER_CONTENT_URI == uri || USER_CONTENT_URI == uri) {
                    // A user change reloads the enabled features for userServerId before
                    // rebuilding the list, because item visibility depends on enabledVtFeatures.
                    if (userSessions.isNotEmpty()) {
                        enabledVtFeatures = userUtils.getEnabledFeatures(userServerId)
                        updateDrawerItems()
                    }
                }

                // An account property change can alter team-driving support, so the header button
                // is re-evaluated as well as the list.
                if (uri == ACCOUNT_PROPERTY_CONTENT_URI) {
                    setupAccountHeader()
                    updateDrawerItems()
                }
            }
        }

        userPrefChangedListener = object : OnUserPreferenceChangeListener {
            override fun onUserPreferenceChanged(key: String) {
                // Only the preference keys collected in drawerPrefNames in onCreate trigger a
                // rebuild; every other preference change is ignored.
                if (drawerPrefNames.contains(key)) {
                    updateDrawerItems()
                }
            }
        }
    }

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        appState.backgroundSession
        appComponent.networkUtils
        userUtils = appComponent.userUtils
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        var mutableSavedInstanceState = savedInstanceState

        // With no real saved state, a bundle passed in the launching intent under
        // EXTRA_MAIN_DRAWER_BUNDLE stands in for it. It is used both by super.onCreate and for
        // restoring previousDrawerItemId below.
        if (intent.hasExtra(EXTRA_MAIN_DRAWER_BUNDLE) && mutableSavedInstanceState == null) {
            mutableSavedInstanceState = intent.getBundleExtra(EXTRA_MAIN_DRAWER_BUNDLE)
        }

        super.onCreate(mutableSavedInstanceState)

        // Sessions and features are loaded only if not yet set. setupAccountHeader and
        // setupDrawerContent read enabledVtFeatures, so this must run before them.
        if (!this::userSessions.isInitialized) {
            userSessions = ArrayList(appState.allUserSessions)
            enabledVtFeatures = userUtils.getEnabledFeatures(userServerId)
        }

        drawerPrefNames = HashSet()
        drawerPrefNames.add(this.getString(R.string.preference_show_driverlogs_key))
        drawerPrefNames.add(this.getString(R.string.preference_show_insp_key))

        // The layout must be set before the two setup calls, since both look up their views with
        // findViewById.
        setContentView(R.layout.drawer_nav_activity)
        setupAccountHeader()
        setupDrawerContent()

        if (mutableSavedInstanceState != null) {
            // Falls back to the dashboard id if the bundle lacks the key. When the restored id
            // equals the entry later chosen in updateDrawerItems, displayView skips the fragment
            // swap and only re-checks the row, leaving the fragment that the FragmentManager
            // restored in place.
            previousDrawerItemId = mutableSavedInstanceState.getInt(KEY_DEFAULT_DRAWER_ITEM_POSITION, MAIN_DASHBOARD_DRAWER_ITEM)
        }
    }

    override fun onStart() {
        super.onStart()

        val toolbar = toolbar

        // onDrawerSlide forwards to the toggle only for the settings drawer, so the toolbar icon
        // animates only for that drawer. It also closes the logs drawer, so the two are never open
        // together.
        drawerToggle = object : ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {

            override fun onDrawerOpened(drawerView: View) {
                if (drawerView == logsDrawer) {
                    refreshLogsDisplay()
                }
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                if (drawerView == settingsDrawer) {
                    super.onDrawerSlide(drawerView, slideOffset)
                    drawerLayout.closeDrawer(logsDrawer)
                }
            }

            override fun onDrawerClosed(view: View) {
                // do nothing
            }
        }

        // Aligns the toolbar icon with the drawer's current open or closed state.
        drawerToggle.syncState()

        drawerLayout.addDrawerListener(drawerToggle)
    }

    private fun setupAccountHeader() {
        displayPrimaryAccountName()

        listViewDescription = findViewById(R.id.list_view_description)

        // The account header opens the co-driver dialog only when HOS is enabled, the session is a
        // driver and team driving is supported.
        val doShowTeamDrivingButton = enabledVtFeatures.isHosEnabled(devicePrefs)
                && userSession.isDriver
                && acctPropUtils.isTeamDrivingSupported

        if (doShowTeamDrivingButton) {
            findViewById<View>(R.id.account_container).setOnClickListener {
                ManageCoDriversDialog.newInstance().show(supportFragmentManager, ManageCoDriversDialog::class.java.simpleName)
            }

            listViewDescription.visibility = View.VISIBLE
        } else {
            // Clears any listener set by an earlier call, since the observer reruns this method
            // when account properties change.
            findViewById<View>(R.id.account_container).setOnClickListener(null)
            listViewDescription.visibility = View.GONE
        }
    }

    private fun displayPrimaryAccountName() {
        val textViewPrimaryAccount = findViewById<TextView>(R.id.primary_account_name)
        textViewPrimaryAccount.text = userSession.username
    }

    private fun setupDrawerContent() {

        val navMenu = resources.getStringArray(R.array.nav_drawer_items)
        val navMenuIcons = resources.obtainTypedArray(R.array.nav_drawer_icons_grey)

        drawerLayout = findViewById(R.id.drawer_layout)
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_start, Gravity.START)
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_end, Gravity.END)
        settingsDrawer = findViewById(R.id.slider_menu_settings)
        logsDrawer = findViewById(R.id.slider_menu_logs)

        // Locks the end-side logs drawer closed unless HOS is enabled for a driver and the feature
        // set is not DVIR-only.
        if (!(enabledVtFeatures.isHosEnabled(devicePrefs) && userSession.isDriver) || enabledVtFeatures.isDvirOnly()) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END)
        }

        //Log drawer
        var logsFragment: Fragment? = supportFragmentManager.findFragmentByTag(DriverLogsCardFragment::class.java.simpleName)

        if (logsFragment == null) {
            logsFragment = DriverLogsCardFragment.newInstance()
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.slider_menu_logs, logsFragment, DriverLogsCardFragment::class.java.simpleName)
            fragmentTransaction.commit()
        }

        // Addition order sets the adapter order: dashboard, DVIR, optional equipment, log review,
        // optional documents, optional fuel receipts, settings, help, logout. Items with a null
        // fragment class are actions that displayView handles directly.
        navDrawerItems = ArrayList()

        val hosDashDrawerItemTitle = navMenu[MAIN_DASHBOARD_DRAWER_ITEM]
        val hosDashDrawerItemIconId = navMenuIcons.getResourceId(MAIN_DASHBOARD_DRAWER_ITEM, -1)

        // The dashboard fragment class is chosen by a resource boolean, so builds differ only by
        // resource configuration.
        val hosDashFragment =
                if (resources.getBoolean(R.bool.use_axis_dashboard)) {
                    AxisHosDashboardFragment::class.java
                } else {
                    HosDashboardFragment::class.java
                }

        // Kept in a field as the fallback default entry for updateDrawerItems and for back
        // navigation.
        tileSkinDrawerItem = MainActivityDrawerItem(MAIN_DASHBOARD_DRAWER_ITEM, hosDashDrawerItemTitle, hosDashDrawerItemIconId, hosDashFragment)

        navDrawerItems.add(tileSkinDrawerItem)

        val dvirDrawerItemTitle = navMenu[MAIN_DVIR_DRAWER_ITEM]
        val dvirDrawerItemIconId = navMenuIcons.getResourceId(MAIN_DVIR_DRAWER_ITEM, -1)
        navDrawerItems.add(MainActivityDrawerItem(MAIN_DVIR_DRAWER_ITEM, dvirDrawerItemTitle, dvirDrawerItemIconId, SelectDvirFormFragment::class.java))

        // The equipment entry exists only for background-account sessions. Otherwise it is never a
        // candidate, whatever isEnabled would report.
        if (userSession.isBackgroundAccount) {
            val equipmentDrawerItemTitle = navMenu[MAIN_TRUCK_DRAWER_ITEM]
            val equipmentDrawerItemIconId = navMenuIcons.getResourceId(MAIN_TRUCK_DRAWER_ITEM, -1)
            navDrawerItems.add(MainActivityDrawerItem(MAIN_TRUCK_DRAWER_ITEM, equipmentDrawerItemTitle, equipmentDrawerItemIconId, EquipmentFragment::class.java))
        }

        val logReviewDrawerItemTitle = navMenu[MAIN_LOG_REVIEW_DRAWER_ITEM]
        val logReviewDrawerItemIconId = navMenuIcons.getResourceId(MAIN_LOG_REVIEW_DRAWER_ITEM, -1)
        navDrawerItems.add(MainActivityDrawerItem(MAIN_LOG_REVIEW_DRAWER_ITEM, logReviewDrawerItemTitle, logReviewDrawerItemIconId, null))

        if (!resources.getBoolean(R.bool.hide_documents_and_fuel_receipts)) {
            val docsDrawerItemTitle = navMenu[MAIN_DOCS_DRAWER_ITEM]
            val docsDrawerItemIconId = navMenuIcons.getResourceId(MAIN_DOCS_DRAWER_ITEM, -1)
            navDrawerItems.add(MainActivityDrawerItem(MAIN_DOCS_DRAWER_ITEM, docsDrawerItemTitle, docsDrawerItemIconId, DriverDocumentListFragment::class.java))
        }

        // Fuel receipts reuse DriverDocumentListFragment. displayView tells them apart from
        // documents with the ARG_IS_FUEL_RECEIPT argument.
        if (devicePrefs.getIftaEnabled() && !resources.getBoolean(R.bool.hide_documents_and_fuel_receipts)) {
            val fuelReceiptDrawerItemTitle = navMenu[MAIN_FUEL_RECEIPT_DRAWER_ITEM]
            val fuelReceiptDrawerItemIconId = navMenuIcons.getResourceId(MAIN_FUEL_RECEIPT_DRAWER_ITEM, -1)
            navDrawerItems.add(MainActivityDrawerItem(MAIN_FUEL_RECEIPT_DRAWER_ITEM, fuelReceiptDrawerItemTitle, fuelReceiptDrawerItemIconId, DriverDocumentListFragment::class.java))
        }

        val setDrawerItemTitle = navMenu[MAIN_SETTINGS_DRAWER_ITEM]
        val setDrawerItemIconId = navMenuIcons.getResourceId(MAIN_SETTINGS_DRAWER_ITEM, -1)
        navDrawerItems.add(MainActivityDrawerItem(MAIN_SETTINGS_DRAWER_ITEM, setDrawerItemTitle, setDrawerItemIconId, null))

        val helpDrawerItemTitle = navMenu[MAIN_HELP_DRAWER_ITEM]
        val helpDrawerItemIconId = navMenuIcons.getResourceId(MAIN_HELP_DRAWER_ITEM, -1)
        navDrawerItems.add(MainActivityDrawerItem(MAIN_HELP_DRAWER_ITEM, helpDrawerItemTitle, helpDrawerItemIconId, null))

        val logoutDrawerItemTitle = navMenu[MAIN_LOGOUT_DRAWER_ITEM]
        val logoutDrawerItemIconId = navMenuIcons.getResourceId(MAIN_LOGOUT_DRAWER_ITEM, -1)
        navDrawerItems.add(MainActivityDrawerItem(MAIN_LOGOUT_DRAWER_ITEM, logoutDrawerItemTitle, logoutDrawerItemIconId, null))

        // The TypedArray is recycled only after every getResourceId call above; reading from it
        // after recycle is not allowed.
        navMenuIcons.recycle()

        // Starts empty. updateDrawerItems fills it on each onResume.
        fragmentsAdapter = MainActivityDrawerListAdapter(this, ArrayList())

        listViewDrawerItems = findViewById(R.id.navigation_items)
        listViewDrawerItems.onItemClickListener = SlideMenuClickListener()
        listViewDrawerItems.adapter = fragmentsAdapter
    }

    private inner class SlideMenuClickListener : AdapterView.OnItemClickListener {

        override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            // position indexes the filtered adapter, not the companion ids, so the item is fetched
            // to get its drawerItemId.
            val item = fragmentsAdapter.getItem(position) as MainActivityDrawerItem
            displayView(item.drawerItemId, position)
            drawerLayout.closeDrawer(settingsDrawer)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the shown item's id, not its list position, despite the key name; onCreate reads
        // it back as an id.
        outState.putInt(KEY_DEFAULT_DRAWER_ITEM_POSITION, previousDrawerItemId)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()

        // notifyForDescendants is false, so only these exact URIs notify. The observer then
        // compares the URI for equality to pick its action.
        contentResolver.registerContentObserver(LOGGED_IN_USER_CONTENT_URI, false, observer)
        contentResolver.registerContentObserver(USER_CONTENT_URI, false, observer)
        contentResolver.registerContentObserver(ACCOUNT_PROPERTY_CONTENT_URI, false, observer)

        userPrefs.registerUserPreferenceChangeListener(userPrefChangedListener)

        // Rebuilds on every resume, because changes made while paused were not observed.
        updateDrawerItems()
    }

    override fun onPause() {
        super.onPause()

        contentResolver.unregisterContentObserver(observer)
        userPrefs.unregisterUserPreferenceChangeListener(userPrefChangedListener)
    }

    private fun updateDrawerItems() {
        // Starts with the dashboard as both current and default. Example: previousDrawerItemId is
        // 0 (documents) and documents are now disabled, so the loop never matches, curDrawerItem
        // stays the dashboard and the dashboard is shown if it is enabled.
        var curDrawerItem = tileSkinDrawerItem
        defaultDrawerItem = tileSkinDrawerItem

        // Determine which items should be enabled.
        fragmentsAdapter.clear()
        val itemsToAddToAdapter = mutableListOf<MainActivityDrawerItem>()

        for (item in navDrawerItems) {
            if (item.isEnabled(acctPropUtils, devicePrefs, enabledVtFeatures, userSession.isDriver)) {
                itemsToAddToAdapter.add(item)

                if (item.drawerItemId == previousDrawerItemId) {
                    curDrawerItem = item
                }
            }
        }

        fragmentsAdapter.addAll(itemsToAddToAdapter)

        if (!defaultDrawerItem.isEnabled(acctPropUtils, devicePrefs, enabledVtFeatures, userSession.isDriver)) {
            // If the dashboard itself is disabled, the first enabled entry becomes the default
            // used here and by onBackPressed.
            defaultDrawerItem = fragmentsAdapter.getItem(0) ?: throw RuntimeException("MainActivityDrawer")
        }

        if (!curDrawerItem.isEnabled(acctPropUtils, devicePrefs, enabledVtFeatures, userSession.isDriver)) {
            curDrawerItem = defaultDrawerItem
        }

        // Skips displayView only when the current entry is logout and it is the sole adapter
        // entry, so the logout dialog is not raised just by rebuilding the list.
        if (fragmentsAdapter.count > 1 || curDrawerItem.drawerItemId != MAIN_LOGOUT_DRAWER_ITEM) {
            displayView(curDrawerItem.drawerItemId, fragmentsAdapter.getPosition(curDrawerItem))
        }

        // The title is set even when displayView was skipped above.
        setTitle(curDrawerItem.title)

        // Every rebuild while roadside inspection mode is set starts the inspection activity
        // again.
        if (devicePrefs.isRoadsideInspectionMode()) {
            startActivity(Intent(this, RoadsideInspectionStartActivity::class.java))
        }
    }

    override fun onManageClick(dialog: DialogFragment) {
        startActivity(Intent(this, EquipmentActivity::class.java))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        return true
    }

    /**
     * Shows the uncertify confirmation for the given log date; the dialog's own handling is not in
     * this class.
     */
    private fun uncertifyDailyDialog(date: RLocalDate) {
        val uncertifyDialog = ConfirmUncertifyDialog.newInstance(date)
        uncertifyDialog.show(supportFragmentManager, "ConfirmUncertifyDialog")
    }

    /**
     * Toggles the logs drawer and always closes the settings drawer, so at most the logs drawer
     * remains open.
     */
    fun closeOpenLogsDrawer() {
        if (drawerLayout.isDrawerOpen(logsDrawer)) {
            drawerLayout.closeDrawer(logsDrawer)
        } else {
            drawerLayout.openDrawer(logsDrawer)
        }

        drawerLayout.closeDrawer(settingsDrawer)
    }

    private fun refreshLogsDisplay() {
        // Refreshes only a resumed fragment, so the refresh call never runs before the fragment is
        // resumed.
        val driverLogsCardFragment = supportFragmentManager.findFragmentByTag(DriverLogsCardFragment::class.java.simpleName) as DriverLogsCardFragment?

        if (driverLogsCardFragment != null && driverLogsCardFragment.isResumed) {
            driverLogsCardFragment.refreshDriverLogsDisplay()
        }
    }

    /**
     * Does nothing but re-check the row when drawerItemId equals previousDrawerItemId. Fragment
     * branches replace frame_container, set the title and record the id. Dialog branches move the
     * checked row back to the previous entry. Activity-launching branches leave
     * previousDrawerItemId unchanged, so picking them again launches again.
     */
    private fun displayView(drawerItemId: Int, position: Int) {
        var mutablePos = position

        if (previousDrawerItemId != drawerItemId) {

            when (drawerItemId) {
                MAIN_LOGOUT_DRAWER_ITEM -> {
                    launchLogoutDialog(userSession.androidAccount)
                    // Logout never becomes the recorded entry; the highlight returns to whatever
                    // was shown before, or -1 if that entry is no longer in the adapter.
                    mutablePos = getIndexByDrawerItemId(previousDrawerItemId)
                }
                MAIN_FUEL_RECEIPT_DRAWER_ITEM -> {
                    val fuelReceiptDrawerItem = fragmentsAdapter.getItem(mutablePos)
                    var fragment = fuelReceiptDrawerItem?.createFragment()

                    if (fragment != null) {
                        val bundle = Bundle()
                        bundle.putBoolean("ARG_IS_FUEL_RECEIPT", true)
                        fragment.arguments = bundle

                        val fragmentTransaction = supportFragmentManager.beginTransaction()
                        fragmentTransaction.replace(R.id.frame_container, fragment)
                        fragmentTransaction.commit()
                    }

                    if (fuelReceiptDrawerItem != null) {
                        title = fuelReceiptDrawerItem.title
                    }
                    previousDrawerItemId = drawerItemId
                }
                MAIN_TRUCK_DRAWER_ITEM -> {
                    // Opens the equipment switch dialog instead of a fragment. onManageClick
                    // handles its manage action.
                    val switchTruckDialogFragment = SwitchEquipmentDialog.newInstance(true, null, true, SwitchEquipmentDialog.ActionType.SWITCH)
                    switchTruckDialogFragment.show(supportFragmentManager, "switchTruckDialogFragment")
                    mutablePos = getIndexByDrawerItemId(previousDrawerItemId)
                }
                MAIN_SETTINGS_DRAWER_ITEM -> {
                    val intent = Intent(applicationContext, AppPreferencesActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
                MAIN_HELP_DRAWER_ITEM -> {
                    // Reads the theme's primary color so the help page can be tinted to match.
                    val colorPrimary = AppUtils.getAttrColor(this, R.attr.colorPrimary)
                    // remove the alpha component and use only RGB color component only.
                    val primaryColor = String.format("%02X%02X%02X", Color.red(colorPrimary), Color.green(colorPrimary), Color.blue(colorPrimary))
                    val helpIntent = Intent(applicationContext, UserHelpActivity::class.java)
                    // Builds the help URL from uh_url, the app language code and the color.
                    // Example: a primary color of 0xFF3366CC gives "3366CC" after the alpha byte
                    // is dropped, and with language "en" the result ends in
                    // "/en?primaryColor=3366CC".
                    helpIntent.putExtra(UserHelpFragment.ARG_HELP_PAGE_URL, ("" + getString(R.string.uh_url)) + "/" + devicePrefs.appVtLanguage.locale.language + "?primaryColor=" + primaryColor)
                    helpIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(helpIntent)
                }
                MAIN_DVIR_DRAWER_ITEM -> {
                    val driverDailyCache = userSession.driverDailyCache
                    // Checks today's daily log. If it is already certified, the user is asked to
                    // uncertify instead of being shown the DVIR form, and the highlight reverts.
                    val daily = driverDailyCache.getDaily(RDateTime.now())
                    if (daily.certified) {
                        uncertifyDailyDialog(daily.logDate)
                        mutablePos = getIndexByDrawerItemId(previousDrawerItemId)

                    } else {
                        val dvirDrawerItem = fragmentsAdapter.getItem(mutablePos)
                        var fragment = dvirDrawerItem?.createFragment()
                        if (fragment != null) {
                            val bundle = Bundle()
                            bundle.putBoolean("ARG_IS_FUEL_RECEIPT", true)
                            fragment.arguments = bundle

                            val fragmentTransaction = supportFragmentManager.beginTransaction()
                            fragmentTransaction.replace(R.id.frame_container, fragment)
                            fragmentTransaction.commit()
                        }

                        if (dvirDrawerItem != null) {
                            title = dvirDrawerItem.title
                        }
                        previousDrawerItemId = drawerItemId
                    }
                }
                MAIN_LOG_REVIEW_DRAWER_ITEM -> {
                    val logReviewStartIntent = Intent(applicationContext, RoadsideInspectionStartActivity::class.java)
                    logReviewStartIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(logReviewStartIntent)
                }
                else -> {
                    // Covers the dashboard and documents entries, whose item supplies a fragment
                    // class.
                    val mainDrawerItem = fragmentsAdapter.getItem(mutablePos)
                    val fragment = mainDrawerItem?.createFragment()
                    if (fragment != null) {
                        val fragmentTransaction = supportFragmentManager.beginTransaction()
                        fragmentTransaction.replace(R.id.frame_container, fragment)
                        fragmentTransaction.commit()
                    }

                    if (mainDrawerItem != null) {
                        title = mainDrawerItem.title
                    }
                    previousDrawerItemId = drawerItemId
                }
            }
        }

        listViewDrawerItems.setItemChecked(mutablePos, true)
        listViewDrawerItems.setSelection(mutablePos)
    }

    /**
     * Linear search for the adapter index of the first item with the given id, or -1 when the
     * adapter is empty or lacks it. Example: for adapter ids [2, 5, 7] and a search for 5, i is 2
     * after reading index 1, so it returns 1.
     */
    private fun getIndexByDrawerItemId(drawerItem: Int): Int {
        val itemCount = fragmentsAdapter.count

        if (itemCount > 0) {
            var i = 0

            do {
                val item = fragmentsAdapter.getItem(i++)

                if (item != null && drawerItem == item.drawerItemId) {
                    return i - 1
                }
            } while (i < itemCount)
        }

        return -1
    }

    /**
     * Back closes both drawers if either is open. Otherwise it returns to the default entry, and
     * only when already on the default does it move the task to the background rather than
     * finishing.
     */
    override fun onBackPressed() {

        if (!drawerLayout.isDrawerOpen(settingsDrawer) && !drawerLayout.isDrawerOpen(logsDrawer)) {
            if (previousDrawerItemId != defaultDrawerItem.drawerItemId) {
                displayView(defaultDrawerItem.drawerItemId, fragmentsAdapter.getPosition(defaultDrawerItem))
            } else {
                moveTaskToBack(true)
            }
        } else {
            drawerLayout.closeDrawer(logsDrawer)
            drawerLayout.closeDrawer(settingsDrawer)
        }
    }

    /**
     * A confirmation from a ConfirmationDialog hosted here passes the current username, with true,
     * to appState.forwardSwitchVtAccount.
     */
    override fun onPositiveClick(dialog: DialogFragment) {
        this.appState.forwardSwitchVtAccount(userSession.username, true)
    }

    /**
     * Each constant is both a drawer item id and an index into nav_drawer_items and
     * nav_drawer_icons_grey, so it must match the order of those resource arrays. The list's
     * display order comes from setupDrawerContent, not from these values.
     */
    companion object {

        //Drawer items
        private const val MAIN_DASHBOARD_DRAWER_ITEM = 2
        private const val MAIN_TRUCK_DRAWER_ITEM = 6
        private const val MAIN_SETTINGS_DRAWER_ITEM = 4
        private const val MAIN_LOGOUT_DRAWER_ITEM = 3
        private const val MAIN_DVIR_DRAWER_ITEM = 5
        private const val MAIN_LOG_REVIEW_DRAWER_ITEM = 7
        private const val MAIN_DOCS_DRAWER_ITEM = 0
        private const val MAIN_FUEL_RECEIPT_DRAWER_ITEM = 1
        private const val MAIN_HELP_DRAWER_ITEM = 8

        private const val KEY_DEFAULT_DRAWER_ITEM_POSITION = "key_default_drawer_item_position"
        /**
         * Intent extra key whose bundle onCreate uses as the saved state when none was passed in.
         */
        private const val EXTRA_MAIN_DRAWER_BUNDLE = "bundle"
    }
}
