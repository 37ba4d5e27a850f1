package com.solnonia.vtlib.exceptions

/**
 * A required property (such as an intent extra) is missing or invalid; propertyName names it.
 */
class InvalidPropertyException(val propertyName: String, message: String)
    : SolnoNiaException(ErrorCode.InvalidProperty, "$propertyName: $message")
