/*
 * Provides a base for dialog fragments: when the fragment attaches, it pulls shared services from
 * the application component, builds a themed and localized inflater, and sets the HOS3-specific
 * night mode. It also exposes accessors for the driver's session and HOS algorithm. The lifecycle
 * order matters, because onCreate and onActivityCreated read fields that only onAttach fills.
 * Subclasses get the component through injectComponent during onCreate. A cancel is reported to
 * dialogClosedListener.
 */
package com.solnonia.drivertraq.dialogs

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.extensions.getTAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

abstract class VtDialogFragment : DialogFragment() {

    private var lastResMode: Int = 0

    /**
     * When a cancel happens, this listener is called with this fragment and no bundle; while it is
     * null, nobody is told.
     */
    var dialogClosedListener: DialogClosedListener? = null

    /**
     * This and the other lateinit fields are set in onAttach; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var crashlytics: FirebaseCrashlytics
        private set

    lateinit var appState: ApplicationState
        private set

    protected lateinit var dialogActivityLayoutInflater: LayoutInflater
        private set

    lateinit var dispatcherProvider: CoroutineDispatcherProvider
        private set

    lateinit var applicationScope: CoroutineScope
        private set

    protected lateinit var vtDevicePref: VtDevicePreferences

    lateinit var appContext: Context
        private set

    lateinit var appComponent: ApplicationComponent
        private set

    lateinit var vbusChangedEvents: StateFlow<VbusChangedEvent>
        private set

    lateinit var vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
        private set

    lateinit var acctPropUtils: AccountPropertyUtil
        private set

    /**
     * This is read from appState on first access and then cached, so it needs onAttach to have
     * run, and it keeps the session it saw first.
     */
    val userSession: IUserSession by lazy {
        appState.foregroundSession
    }

    /**
     * This is also cached on first read, through userSession, so it stays tied to that same
     * session.
     */
    val userServerId: Long by lazy {
        userSession.userServerId
    }

    /**
     * Unlike the cached values above, these getters ask the session's manager again on every call;
     * they are open, so a subclass can supply another source.
     */
    open val rHosAlg: RHosAlg<IDriverHistory>
        get() = userSession.hosAlgUpdateManager.rHosAlg

    open val hosAlgUpdateManager: IHosAlgUpdateManager
        get() = userSession.hosAlgUpdateManager

    open val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    /**
     * Both checks read the current duty status event of rHosAlg, so overriding rHosAlg also
     * changes what these checks report.
     */
    open fun isPersonalConveyance(): Boolean {
        return rHosAlg.currentDutyStatusEvent.isPersonalConveyance
    }

    open fun isYardMoves(): Boolean {
        return rHosAlg.currentDutyStatusEvent.isYardMoves
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The keyboard starts hidden, and the window resizes when the keyboard appears instead of
        // being covered by it.
        dialog?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )

        // This reads vtDevicePref, which is set in onAttach; for HOS3, a touch outside the dialog
        // no longer cancels it.
        if (vtDevicePref.getAppTypeIntegration().isHos3()) {
            dialog?.setCanceledOnTouchOutside(false)
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Only a cancel reaches the listener, and returnBundle stays at its null default; closing
        // through dismiss does not pass through onCancel.
        dialogClosedListener?.onFinish(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The component is read first because every field below is taken from it.
        appComponent = VtApplication.getInstance().appComponent
        applicationScope = appComponent.applicationScope
        dispatcherProvider = appComponent.coroutineDispatcherProvider
        // If setLocale returns null, attach fails with this exception, so appContext is never null
        // after attach.
        appContext = LocaleHelper.setLocale(requireContext(), null, appComponent.devicePrefs)
                ?: throw RuntimeException("${getTAG(this)} requireContext() is null")
        appState = appComponent.applicationState
        acctPropUtils = appComponent.accountPropertyUtil
        crashlytics = appComponent.firebaseCrashlytics
        vtDevicePref = appComponent.devicePrefs
        vbusChangedEvents = appComponent.vbusEvents.vbusChangedEvents
        vbusConnectionChangedEvents = appComponent.vbusEvents.vbusConnectionChangedEvents

        // setDefaultNightMode is process-wide, so for HOS3 this dark mode applies to every
        // activity, not just this dialog.
        if (vtDevicePref.getAppTypeIntegration().isHos3()) {
            AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_YES
            )
        }

        // applyTheme runs last because it needs both vtDevicePref and appContext to be set
        // already.
        applyTheme()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The component passed here is the one captured in onAttach.
        appComponent.also { appComp ->
            injectComponent(appComp)
        }
    }

    /**
     * The font style is applied to the host context's theme and to the inflater's, which is built
     * on the localized app context wrapped with the preferred theme, so views inflated through it
     * follow the chosen theme, font and locale.
     */
    private fun applyTheme() {
        val themeId = vtDevicePref.getThemeResId()
        val fontStyle = vtDevicePref.getFontStyleResId()
        context?.theme?.applyStyle(fontStyle, true)
        val themedContext = ContextThemeWrapper(appContext, themeId)
        themedContext.theme.applyStyle(fontStyle, true)
        dialogActivityLayoutInflater = LayoutInflater.from(themedContext)
    }

    /**
     * The default does nothing; subclasses override it to inject their own members, and it runs
     * once per onCreate.
     */
    protected open fun injectComponent(applicationComponent: ApplicationComponent) {
    }

    interface DialogClosedListener {
        /**
         * The empty default body lets implementers leave onFinish out.
         */
        fun onFinish(dialog: DialogFragment, returnBundle: Bundle? = null) {}
    }
}
