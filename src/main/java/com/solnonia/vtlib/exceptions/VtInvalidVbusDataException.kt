/*
 * Exception tagged ErrorCode.InvalidVbusData, carrying only a message.
 */
package com.solnonia.vtlib.exceptions

class VtInvalidVbusDataException(message: String) : SolnoNiaException(ErrorCode.InvalidVbusData, message)
