/*
 * Exception tagged ErrorCode.SessionTimeout, carrying the server's message.
 */
package com.solnonia.vtlib.exceptions

class VtSessionTimeoutException(message: String) : SolnoNiaException(ErrorCode.SessionTimeout, message)
