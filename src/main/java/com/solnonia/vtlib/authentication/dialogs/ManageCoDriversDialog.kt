/*
 * Shows the current primary driver and the other logged-in sessions, and lets the user log on a
 * co-driver, re-authenticate to view or switch to a co-driver, or log one out. onCreateDialog
 * builds the layout and a row adapter whose buttons open DriverAuthenticationDialog or
 * LogoutDialog. Authentication results come back through onAccountAuthenticated, which records
 * remarks through the injected presenter and then forwards the switch to appState. A confirmed
 * logout calls appState.beginLogout with this fragment, and the sync callbacks finish the logout
 * only while a fragment tagged "syncDialogLogout" is present. injectComponent must run before the
 * presenter is used.
 */
package com.solnonia.vtlib.authentication.dialogs

import android.accounts.Account
import androidx.fragment.app.DialogFragment
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversContract
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.LogoutDialog
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.sync.SyncDialog
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import javax.inject.Inject

private const val LOGOUT_DIALOG_TAG = "LOGOUT_DIALOG_TAG"

class ManageCoDriversDialog : VtDialogFragment(), DriverAuthenticationDialog.OnAccountAuthenticatedListener,
    SyncDialog.SyncDialogListener {

    @Inject
    lateinit var manageCoDriverPresenter: ManageCoDriversContract.Presenter

    /**
     * Holds the insertOffDuty choice from the most recently confirmed logout.
     */
    private var shouldCreateOffDutyOnLogout: Boolean = false
    /**
     * Copy of appState.allUserSessions taken when the dialog is built, so later session changes do
     * not reach the list until the dialog is recreated.
     */
    private lateinit var loggedInSessions: ArrayList<IUserSession>
    private lateinit var cancelBtn: MaterialButton
    private lateinit var viewDriverBtn: MaterialButton
    private lateinit var logonCoDriver: MaterialButton
    private lateinit var currentDriverName: TextView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val row = dialogActivityLayoutInflater.inflate(R.layout.dialog_manage_co_drivers, null)
        currentDriverName = row.findViewById(R.id.currentDriverTV)
        viewDriverBtn = row.findViewById(R.id.viewDriver)
        logonCoDriver = row.findViewById(R.id.manageCoDriverLogonBtn)
        cancelBtn = row.findViewById(R.id.manageCoDriverCancelBtn)
        val coDriverLV = row.findViewById<ListView>(R.id.coDriversLV)

        // Despite its name, this picks a background session: either the current userSession when
        // it is a background account, or the first background co-driver. At least one co-driver
        // must be a background account, otherwise [0] throws IndexOutOfBoundsException.
        val foregroundUserSession: IUserSession = if (userSession.isBackgroundAccount) {
            userSession
        } else {
            userSession.coDrivers.filter { it.isBackgroundAccount }[0]
        }

        currentDriverName.text = appComponent.userUtils.getFullName(foregroundUserSession.userPrefs.userServerId)

        //Hide view driver button for backgroundAccounts, otherwise show
        viewDriverBtn.visibility = if (!userSession.isBackgroundAccount) View.VISIBLE else View.GONE

        //Disable login button if team driving isn't supported or if resource file is set to hide the button
        logonCoDriver.isEnabled = acctPropUtils.isTeamDrivingSupported() &&
                !resources.getBoolean(R.bool.hide_codriver_login)

        // Opens StartMainActivity with is_add_codriver set to true. This dialog stays open.
        logonCoDriver.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                with(Intent(activity, StartMainActivity::class.java)) {
                    val bundle = Bundle()
                    bundle.putBoolean("is_add_codriver", true)
                    this.putExtras(bundle)
                    startActivity(this)
                }
            }
        })

        viewDriverBtn.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                // Re-authenticates the account of the session chosen above. Setting this fragment
                // as listener and target sends the result to onAccountAuthenticated.
                with(DriverAuthenticationDialog.newInstance(
                    appContext.getString(R.string.dl_inspection_view),
                    appContext.getString(R.string.view_co_driver_s).format(foregroundUserSession.username),
                    foregroundUserSession.androidAccount.name, false)
                ) {
                    setOnAccountAuthenticatedListener(this@ManageCoDriversDialog)
                    setTargetFragment(this@ManageCoDriversDialog, 0)
                    show(this@ManageCoDriversDialog.parentFragmentManager, "SwitchDriverAuthenticationDialog")
                }
            }
        })

        val cancelBtnListener = View.OnClickListener {
            dialog?.dismiss()
        }
        cancelBtn.setOnClickListener(cancelBtnListener)
        // The list is built from the copied sessions, not from userSession.coDrivers.
        loggedInSessions = ArrayList(appState.allUserSessions)
        val lstCoDrivers = loggedInSessions.filter { !it.isBackgroundAccount }    //Ensure background codrivers are filtered out

        // With no non-background sessions the list is hidden entirely instead of showing an empty
        // area.
        coDriverLV.visibility = if (lstCoDrivers.isNotEmpty()) View.VISIBLE else View.GONE
        coDriverLV.adapter = CoDriverListAdapter(requireContext(), R.layout.co_driver_list_layout, lstCoDrivers)

        val builder = AlertDialog.Builder(requireContext()).apply {
            setView(row)
            setCancelable(false)
        }
        return builder.create()
    }

    /**
     * Inner class so rows can reach the fragment's appComponent, acctPropUtils, resources and
     * parentFragmentManager, and register the fragment as the authentication listener.
     */
    private inner class CoDriverListAdapter(
        context: Context,
        resource: Int,
        list: List<IUserSession>
    ) : ArrayAdapter<IUserSession>(context, resource, list) {
        private val vi: LayoutInflater
        /**
         * Backs both getCount and getView. Rows index into it by position.
         */
        val list: List<IUserSession>

        init {
            this.list = list
            vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        private inner class Holder(
            row: View
        ) {
            val coDriverNameTV: TextView = row.findViewById(R.id.coDriverListNameTV)
            val switchCoDriverBtn: MaterialButton = row.findViewById(R.id.switchCoDriver)
            val viewCoDriverBtn: MaterialButton = row.findViewById(R.id.viewCoDriver)
            val logoutCoDriverBtn: MaterialButton = row.findViewById(R.id.logoutCoDriver)
        }

        override fun getCount(): Int {
            return list.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var row = convertView
            if (row == null) {
                row = vi.inflate(R.layout.co_driver_list_layout, parent, false)
            }
            // Recycled rows keep their Holder in the view tag, so findViewById runs once per
            // inflated row. The listeners below are set again on every bind so each click uses the
            // current position.
            var cache = row.tag as Holder?
            if (cache == null) {
                cache = Holder(row)
            }
            row.tag = cache
            cache!!.coDriverNameTV.text = appComponent.userUtils.getFullName(list[position].userPrefs.userServerId)

            cache!!.switchCoDriverBtn.isEnabled = acctPropUtils.isTeamDrivingSupported()
            // A session marked isForeground gets neither the view button nor the logout button.
            // Logout can also be hidden for every row through the hide_codriver_logout resource.
            cache!!.viewCoDriverBtn.visibility = if (list[position].isForeground) View.GONE else View.VISIBLE
            cache!!.logoutCoDriverBtn.visibility = if (list[position].isForeground ||
                resources.getBoolean(R.bool.hide_codriver_logout))  View.GONE else View.VISIBLE

            // Same dialog as the view flow but with make_driver texts and true as the last
            // argument. The result also lands in onAccountAuthenticated.
            cache!!.switchCoDriverBtn.setOnClickListener {
                val dialog = DriverAuthenticationDialog.newInstance(
                    appContext.getString(R.string.make_driver),
                    appContext.getString(R.string.make_driver_primary_s).format(appComponent.userUtils.getFullName(list[position].userPrefs.userServerId)),
                    list[position].androidAccount.name, true)
                dialog.setOnAccountAuthenticatedListener(this@ManageCoDriversDialog)
                dialog.setTargetFragment(this@ManageCoDriversDialog, 0)
                dialog.show(parentFragmentManager, "SwitchDriverAuthenticationDialog")
            }
            cache!!.viewCoDriverBtn.setOnClickListener {
                val dialog = DriverAuthenticationDialog.newInstance(
                    appContext.getString(R.string.dl_inspection_view),
                    appContext.getString(R.string.view_co_driver_s).format(appComponent.userUtils.getFullName(list[position].userPrefs.userServerId)),
                    list[position].androidAccount.name, false)

                dialog.setOnAccountAuthenticatedListener(this@ManageCoDriversDialog)
                dialog.setTargetFragment(this@ManageCoDriversDialog, 0)
                dialog.show(parentFragmentManager, "SwitchDriverAuthenticationDialog")
            }
            // Logs out the Android account of this row's session through the confirmation dialog.
            cache!!.logoutCoDriverBtn.setOnClickListener {
                launchLogoutDialog(list[position].androidAccount)
            }
            return row
        }
    }

    companion object {
        fun newInstance(): ManageCoDriversDialog {
            return ManageCoDriversDialog()
        }
    }

    /**
     * The view and switch flows share this callback, so remarks are created after any successful
     * authentication. The switch is forwarded whether or not authentication succeeded.
     */
    override fun onAccountAuthenticated(accountName: String, dialog: DriverAuthenticationDialog, isAuthenticated: Boolean) {
        if (isAuthenticated) {
            val session = appState.getUserSessionByAccountName(accountName)
            // Uses the first background session in appState. first throws NoSuchElementException
            // if there is none.
            val primarySession = appState.allUserSessions.first { it.isBackgroundAccount }

            manageCoDriverPresenter.createRemarksForCodriverSwitch(session, primarySession)
        }

        appState.forwardSwitchVtAccount(accountName, isAuthenticated)
    }

    /**
     * The fragment is bound into the builder before build so the component can supply the
     * presenter.
     */
    override fun injectComponent(applicationComponent: ApplicationComponent) {
        with(applicationComponent.manageCoDriversDialogComponent()) {
            fragment(this@ManageCoDriversDialog)
            build().inject(this@ManageCoDriversDialog)
        }
    }

    /**
     * Closes this dialog when the authenticated account no longer exists.
     */
    override fun onAccountNotFound(accountName: String) {
        dismiss()
    }

    /**
     * Only a confirmed logout reaches appState. If the LogoutDialog is closed another way, nothing
     * happens here.
     */
    private fun launchLogoutDialog(acctToLogout: Account) {
        // Launch a logout dialog and start the logout process
        with(LogoutDialog.newInstance(acctToLogout)) {
            setLogoutDialogListener(object : LogoutDialog.LogoutDialogListener {
                override fun onLogoutConfirm(
                    dialog: DialogFragment,
                    account: Account,
                    insertOffDuty: Boolean,
                    disconnectFromVbus: Boolean
                ) {
                    // Stored on the fragment and also passed directly to beginLogout.
                    this@ManageCoDriversDialog.shouldCreateOffDutyOnLogout = insertOffDuty
                    this@ManageCoDriversDialog.appState.beginLogout(
                        account,
                        this@ManageCoDriversDialog.parentFragmentManager,
                        this@ManageCoDriversDialog,
                        insertOffDuty,
                        disconnectFromVbus
                    )
                }
            })
            show(this@ManageCoDriversDialog.parentFragmentManager, LOGOUT_DIALOG_TAG)
        }
    }

    /**
     * Each synced account is handed to finishLogout in order.
     */
    override fun onSyncComplete(accounts: ArrayList<Account>) {
        accounts.forEach {
            finishLogout(it)
        }
    }

    /**
     * A dismissed sync still finishes the logout, just like a completed one.
     */
    override fun onSyncDismissed(accounts: ArrayList<Account>) {
        accounts.forEach {
            finishLogout(it)
        }
    }

    /**
     * Runs only while the "syncDialogLogout" fragment is still attached. Otherwise the account is
     * not forwarded and this dialog stays open. With several accounts, dismiss is called once per
     * account.
     */
    private fun finishLogout(it: Account) {
        if (parentFragmentManager.findFragmentByTag("syncDialogLogout") != null) {
            dismiss()
            appState.forwardAccountsToLogout(it)
        }
    }

    /**
     * A cancelled sync leaves this dialog open and forwards no account.
     */
    override fun onSyncCancelled(accounts: ArrayList<Account>) {

    }
}
