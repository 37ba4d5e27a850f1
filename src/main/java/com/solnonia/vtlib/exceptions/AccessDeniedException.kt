/*
 * Tags an access failure with ErrorCode.AccessDenied; cause may be null.
 */
package com.solnonia.vtlib.exceptions

class AccessDeniedException(message: String, cause: Throwable?) : SolnoNiaException(ErrorCode.AccessDenied, message, cause)
