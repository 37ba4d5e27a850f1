/*
 * Error always coded NoLicenseFoundError, with a default message if none is given.
 */
package com.solnonia.vtlib.exceptions

class VtNoLicenseFoundError(message: String = "No user license found")
	: SolnoNiaException(ErrorCode.NoLicenseFoundError, message)
