/*
 * Gives every app exception an ErrorCode alongside its message and optional cause, and turns an
 * error the server reports into the matching subclass. Subclasses pass their own code through the
 * public constructors. create is the one place where a server code is mapped to an exception kind.
 */
package com.solnonia.vtlib.exceptions

import org.w3c.dom.Element

/**
 * Base of the app's own exceptions; code tells the kind of failure (the server's error code for
 * errors that the server reports).
 */
open class SolnoNiaException : RuntimeException {

    val code: ErrorCode

    /**
     * Subclasses that give no code are filed under ErrorCode.UnknownError.
     */
    protected constructor(message: String?) : this(ErrorCode.UnknownError, message)

    constructor(code: ErrorCode, message: String?) : super(message) {
        this.code = code
    }

    constructor(code: ErrorCode, message: String?, cause: Throwable?) : super(message, cause) {
        this.code = code
    }

    companion object {

        /**
         * Maps an error that the server reported to the exception of its code; codes without an
         * exception of their own give the request exception that is handed in as cause (its own
         * cause carries the server's code and message).
         */
        fun create(code: ErrorCode, message: String, details: Element?, cause: Throwable?): SolnoNiaException {
            return when (code) {
                // Unique-constraint errors are built by the subclass's parse from the details
                // element and the message.
                ErrorCode.UniqueConstraintViolation -> UniqueConstraintViolationException.parse(details, message)
                ErrorCode.InvalidOperation -> InvalidOperationException(message)
                ErrorCode.ObjectNotFound -> ObjectNotFoundException(message)
                // Of the mapped codes, only AccessDenied keeps the request failure as its cause.
                ErrorCode.AccessDenied -> AccessDeniedException(message, cause)
                ErrorCode.SessionTimeout -> VtSessionTimeoutException(message)
                // The two deactivation exceptions use their default messages, so the server's
                // message is dropped for these codes.
                ErrorCode.AccountDeactivated -> VtAccountDeactivatedException()
                ErrorCode.DriverDeactivated -> VtDriverDeactivatedException()
                ErrorCode.LicenseExpiredOrDeactivatedError -> VtLicenseExpiredOrDeactivatedError(message)
                ErrorCode.NoLicenseFoundError -> VtNoLicenseFoundError(message)
                else -> cause as VtRequestExecutionException
            }
        }
    }
}
