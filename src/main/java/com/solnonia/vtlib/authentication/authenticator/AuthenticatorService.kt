/*
 * Hands AccountManager the binder of a single SolnoNiaAuthenticator, created on the first bind and
 * reused for every later bind, whatever the Intent.
 */
package com.solnonia.vtlib.authentication.authenticator

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The service that the manifest registers as this app's account authenticator.
 */
class AuthenticatorService : Service() {

    private val authenticator by lazy { SolnoNiaAuthenticator(this) }

    override fun onBind(intent: Intent?): IBinder? = authenticator.iBinder
}
