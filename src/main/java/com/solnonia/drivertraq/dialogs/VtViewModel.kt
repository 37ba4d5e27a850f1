/*
 * Serves as a ViewModel base over a user session and an application scope. hosAlgUpdateManager,
 * userPrefs and userServerId are fixed once at construction, while rHosAlg asks the session again
 * on every access. userServerId comes from userPrefs, not from the session itself.
 */
package com.solnonia.drivertraq.dialogs

import androidx.lifecycle.ViewModel
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import kotlinx.coroutines.CoroutineScope

open class VtViewModel(val userSession: IUserSession, val applicationScope: CoroutineScope) :
    ViewModel() {

    val hosAlgUpdateManager: IHosAlgUpdateManager = userSession.hosAlgUpdateManager

    init {
        userSession.username
    }

    val userPrefs: IUserPreferenceUtil = userSession.userPrefs
    val userServerId = userPrefs.userServerId
    val rHosAlg: RHosAlg<IDriverHistory> get() = userSession.rHosAlg
}
