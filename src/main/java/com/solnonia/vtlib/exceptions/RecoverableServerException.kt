package com.solnonia.vtlib.exceptions

/**
 * A server answer (such as 404, 502 or 503) after which the request may be tried again;
 * httpCode is the answer's status code.
 */
class RecoverableServerException(message: String, cause: Throwable?, val httpCode: Int)
    : SolnoNiaException(ErrorCode.RecoverableServerError, message, cause)
