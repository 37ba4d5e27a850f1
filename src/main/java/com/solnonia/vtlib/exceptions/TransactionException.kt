/*
 * Exception tagged ErrorCode.TransactionError, with a message and an underlying cause.
 */
package com.solnonia.vtlib.exceptions

class TransactionException(message: String, cause: Throwable?) : SolnoNiaException(ErrorCode.TransactionError, message, cause)
