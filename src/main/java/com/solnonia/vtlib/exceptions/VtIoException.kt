/*
 * Exception tagged ErrorCode.IoError, with a message and an underlying cause.
 */
package com.solnonia.vtlib.exceptions

class VtIoException(message: String, cause: Throwable?) : SolnoNiaException(ErrorCode.IoError, message, cause)
