/*
 * Shows the signed-in user's name and a button that opens a change-password dialog. The button is
 * hidden when DeveloperAPI reports that the library is being hosted. The fragment keeps no state
 * beyond the application context it stores on attach.
 */
package com.solnonia.vtlib.preferences

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.DeveloperAPI
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.changepassword.ChangePasswordDialog

class UserPreferenceFragment : Fragment() {

    private lateinit var appContext: Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appContext = context.applicationContext
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_user_settings_preference, container, false)

        val userEmailTv = view.findViewById<TextView>(R.id.user_email)
        val changePasswordBtn = view.findViewById<Button>(R.id.changePasswordBtn)

        // The text comes from the foreground session's username each time the view is created, so
        // it reflects whichever session is in the foreground at that moment.
        userEmailTv.text = VtApplication.getApplicationState(requireContext()).foregroundSession.username

        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        changePasswordBtn.visibility = if (DeveloperAPI.isHosAsLibrary()) View.GONE else View.VISIBLE

        changePasswordBtn.setOnClickListener { launchChangePasswordDialog() }

        return view
    }

    fun launchChangePasswordDialog() {
        val changePasswordDialog = ChangePasswordDialog.newInstance()
        // The dialog is shown through the parent fragment manager under a fixed tag, so it is a
        // sibling of this fragment and not its child.
        changePasswordDialog.show(parentFragmentManager, "ChangePasswordDialog")
    }

    companion object {
        fun newInstance(): UserPreferenceFragment = UserPreferenceFragment()
    }

}
