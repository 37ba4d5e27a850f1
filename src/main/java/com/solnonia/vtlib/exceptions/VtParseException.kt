/*
 * Exception tagged ErrorCode.ParsingException, with a message and an underlying cause.
 */
package com.solnonia.vtlib.exceptions

class VtParseException(message: String, cause: Throwable?) : SolnoNiaException(ErrorCode.ParsingException, message, cause)
