/*
 * Exception for a server error reported with the ObjectNotFound code.
 */
package com.solnonia.vtlib.exceptions

class ObjectNotFoundException(message: String) : SolnoNiaException(ErrorCode.ObjectNotFound, message)
