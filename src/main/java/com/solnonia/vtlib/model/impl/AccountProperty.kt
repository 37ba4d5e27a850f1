/*
 * A name and value pair on Model. value is nullable and starts as null, while name is never null.
 */
package com.solnonia.vtlib.model.impl

/**
 * A setting of the driver's account as the server sends it, by name.
 */
class AccountProperty : Model() {
    var name: String = ""
    var value: String? = null
}
