/*
 * Authentication failure coded ErrorCode.AuthenticationError that keeps the HTTP response it arose
 * from, with or without a cause.
 */
package com.solnonia.vtlib.exceptions

import okhttp3.Response

class VtAuthenticationException : SolnoNiaException {

    private val response: Response

    constructor(response: Response, message: String) : super(ErrorCode.AuthenticationError, message) {
        this.response = response
    }

    constructor(response: Response, message: String, e: Throwable) : super(ErrorCode.AuthenticationError, message, e) {
        this.response = response
    }

}
