/*
 * Runs a free sign-up form that checks the entered email, then sends a registration request
 * through an inner subclass of AbstractFreeRegistrationRequest. onCreate pulls the coroutine
 * scope, dispatchers, HTTP helper and email checker from the application component, then wires the
 * button, so the lateinit fields are set before any click arrives. The subclass reads the form
 * fields only when its properties are accessed. When requestComplete is called, the activity
 * returns RESULT_OK with the email and closes.
 */
package com.solnonia.vtlib.activities.freeregistration

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.util.EmailUtil
import kotlinx.coroutines.CoroutineScope

class SignUpActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var applicationScope: CoroutineScope
    private lateinit var dispatcherProvider: CoroutineDispatcherProvider
    private lateinit var firstName: EditText
    private lateinit var lastName: EditText
    private lateinit var emailAddress: EditText
    private lateinit var phoneNum: EditText

    private lateinit var okHttpHelper: OkHttpHelper
    private lateinit var emailUtil: EmailUtil

    /**
     * Inner class so its getters can read this activity's views, resources and fragment manager
     * while the base class drives the request.
     */
    private inner class RegistrationRequest(
            okHttpHelper: OkHttpHelper,
            applicationScope: CoroutineScope,
            dispatcherProvider: CoroutineDispatcherProvider
    ) : AbstractFreeRegistrationRequest(okHttpHelper, applicationScope, dispatcherProvider) {

        /**
         * Built fresh on each access from the current field text, so edits made before the request
         * runs are included; the email fills both accountName and email, and hardwareId is taken
         * from Build.SERIAL.
         */
        override val queryParams: Map<String, String>
            get() = mapOf(
                    "accountName" to emailAddress.text.toString(),
                    "phoneNumber" to phoneNum.text.toString(),
                    "email" to emailAddress.text.toString(),
                    "firstName" to firstName.text.toString(),
                    "lastName" to lastName.text.toString(),
                    "hardwareId" to Build.SERIAL,
                    "parentAccountToken" to getString(R.string.signup_account_parent_token)
            )

        override val fragmentManager: FragmentManager
            get() = supportFragmentManager

        override val activity: Activity
            get() = this@SignUpActivity

        /**
         * Puts the email into a new result intent, sets it as RESULT_OK and finishes, which closes
         * this screen once registration completes.
         */
        override fun requestComplete() {
            val intent = Intent()
            intent.putExtra(EXTRA_INTENT_EMAIL, emailAddress.text.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)

        // These assignments must stay ahead of setOnClickListener, since onClick reads emailUtil,
        // okHttpHelper, applicationScope and dispatcherProvider and an unset lateinit throws.
        val appComponent = VtApplication.instance.appComponent

        applicationScope = appComponent.applicationScope
        dispatcherProvider = appComponent.coroutineDispatcherProvider
        emailUtil = appComponent.emailUtil
        okHttpHelper = appComponent.okHttpHelper

        firstName = findViewById(R.id.etFirstName)
        lastName = findViewById(R.id.etLastName)
        emailAddress = findViewById(R.id.etEmailAddress)
        phoneNum = findViewById(R.id.etPhoneNum)

        val button = findViewById<Button>(R.id.btnSignUp)
        button.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // An invalid email sends nothing and only shows a dialog tagged "InvalidEmail"; a
            // valid one builds a new request object per click, so each tap can start its own
            // request.
            R.id.btnSignUp ->
                if (emailUtil.isEmailValid(emailAddress.text.toString())) {
                    RegistrationRequest(
                            okHttpHelper,
                            applicationScope,
                            dispatcherProvider
                    ).executeRegistrationRequest()
                } else {
                    MessageDialog.newInstance(
                            "Registration Failed",
                            getString(R.string.error_invalid_email_address), null, null
                    ).show(supportFragmentManager, "InvalidEmail")
                }
        }
    }

    companion object {
        // The caller (AuthenticatorFragment) reads the new account's email under this key.
        const val EXTRA_INTENT_EMAIL = "result_intent_extra_email"
    }
}
