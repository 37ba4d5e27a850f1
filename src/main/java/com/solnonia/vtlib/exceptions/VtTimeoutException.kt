/*
 * Exception tagged ErrorCode.Timeout, with a message and an underlying cause.
 */
package com.solnonia.vtlib.exceptions

class VtTimeoutException(message: String, cause: Throwable?) : SolnoNiaException(ErrorCode.Timeout, message, cause)
