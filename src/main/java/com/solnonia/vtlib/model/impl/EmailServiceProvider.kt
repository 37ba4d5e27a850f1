/*
 * Chooses whether outgoing e-mails go through the device's mail app or the server.
 */
package com.solnonia.vtlib.model.impl

/**
 * Who sends the e-mails the app makes (log PDFs, data transfers): the device's own mail app or
 * the server, as the account's property says.
 */
enum class EmailServiceProvider {
    DEVICE,
    SERVER
}
