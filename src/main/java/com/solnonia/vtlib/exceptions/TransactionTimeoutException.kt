/*
 * Exception tagged ErrorCode.TransactionTimeout, with a message and an underlying cause.
 */
package com.solnonia.vtlib.exceptions

class TransactionTimeoutException(message: String, cause: Throwable?) : SolnoNiaException(ErrorCode.TransactionTimeout, message, cause)
