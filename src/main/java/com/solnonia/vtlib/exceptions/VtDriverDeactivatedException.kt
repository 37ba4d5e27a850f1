/*
 * Exception tagged DriverDeactivated, with a fixed default message.
 */
package com.solnonia.vtlib.exceptions

class VtDriverDeactivatedException(message: String = "Driver deactivated") : SolnoNiaException(ErrorCode.DriverDeactivated, message)
