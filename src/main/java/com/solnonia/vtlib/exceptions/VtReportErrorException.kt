/*
 * Exception tagged ErrorCode.ReportError, with a message and an underlying cause.
 */
package com.solnonia.vtlib.exceptions

class VtReportErrorException(message: String, cause: Throwable?) : SolnoNiaException(ErrorCode.ReportError, message, cause)
