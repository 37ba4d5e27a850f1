/*
 * Holds an account's name, identifiers and token, plus four feature flags that all start off.
 */
package com.solnonia.vtlib.model.impl

class AccountDetails : Model() {

    lateinit var name: String
    lateinit var uuid: String
    lateinit var accountToken: String
    var iftaEnabled: Boolean = false
    var logBookEnabled: Boolean = false
    var eldEnabled: Boolean = false
    var dvirEnabled: Boolean = false

}
