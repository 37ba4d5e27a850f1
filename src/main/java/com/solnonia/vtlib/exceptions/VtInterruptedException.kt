/*
 * Exception tagged ErrorCode.InterruptedError, with a message and an underlying cause.
 */
package com.solnonia.vtlib.exceptions

class VtInterruptedException(message: String, cause: Throwable?) : SolnoNiaException(ErrorCode.InterruptedError, message, cause)
