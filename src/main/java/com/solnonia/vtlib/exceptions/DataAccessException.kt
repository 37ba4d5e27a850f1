/*
 * Tags a data access failure with ErrorCode.DataAccessError; cause may be null.
 */
package com.solnonia.vtlib.exceptions

class DataAccessException(message: String, cause: Throwable?) : SolnoNiaException(ErrorCode.DataAccessError, message, cause)
