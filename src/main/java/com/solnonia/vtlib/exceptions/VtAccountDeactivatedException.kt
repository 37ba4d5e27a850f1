/*
 * Exception tagged AccountDeactivated, with a fixed default message.
 */
package com.solnonia.vtlib.exceptions

class VtAccountDeactivatedException(message: String = "Account deactivated") : SolnoNiaException(ErrorCode.AccountDeactivated, message)
