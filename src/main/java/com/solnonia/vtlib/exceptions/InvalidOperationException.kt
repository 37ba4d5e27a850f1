/*
 * Exception with the caller's message, always coded ErrorCode.InvalidOperation.
 */
package com.solnonia.vtlib.exceptions

class InvalidOperationException(message: String) : SolnoNiaException(ErrorCode.InvalidOperation, message)
