/*
 * Error always coded LicenseExpiredOrDeactivatedError, with a default message if none is given.
 */
package com.solnonia.vtlib.exceptions

class VtLicenseExpiredOrDeactivatedError(message: String = "User license expired or deactivated")
	: SolnoNiaException(ErrorCode.LicenseExpiredOrDeactivatedError, message)
