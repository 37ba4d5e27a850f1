package com.solnonia.vtlib.util

private fun VtActivity.checkEldDialogs() {
    // Set even when the dialogs are not shown now, so the request stays pending.
    showPendingEldDialogs = true
    // Only shown while resumed and when the logout-disconnect state is known to be false
    if (
        isActivityResumed &&
        disconnectFromVbusOnLogoutState?.value == false
    ) {
        showEldDialogs()
    }
    showAuthorizedPmYmNotification()
}
