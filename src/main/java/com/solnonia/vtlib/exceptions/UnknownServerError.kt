package com.solnonia.vtlib.exceptions

/**
 * An error that the server reported, carrying the server's own code and message.
 */
class UnknownServerError(code: ErrorCode, message: String) : SolnoNiaException(code, message)
