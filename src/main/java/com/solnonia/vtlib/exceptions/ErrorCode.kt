package com.solnonia.vtlib.exceptions

/**
 * value is the numeric code matched by forValue. No entry passes statusCode, so every code carries
 * the default of 500.
 */
enum class ErrorCode(val value: Int, val statusCode: Int = 500) {
    /**
     * Only this entry has a negative value.
     */
    UnknownError(-1),

    /**
     * Customer using an out of date app has logged on.
     */
    OutdatedAppException(300),

    /**
     * Problem parsing incoming xml.
     */
    XmlParsingException(400),

    /**
     * Account was deactivated and no longer has data plan.
     */
    AccountDeactivated(402),

    /**
     * Driver was deactivated and no longer has data plan.
     */
    DriverDeactivated(409),

    /**
     * Parsing exception.
     */
    ParsingException(410),

    /**
     * Internal java Server error.
     */
    InternalError(500),

    /**
     * Server busy or down.
     */
    ServiceUnavailable(503),

    /**
     * Database object is in inconsistent state.
     */
    InvalidObject(1000),

    /**
     * Database constraint violation.
     */
    ConstraintViolation(1001),

    /**
     * Data integrity violation.
     */
    DataIntegrityViolation(1002),

    /**
     * Foreign key constraint violation.
     */
    ForeignKeyViolation(1003),

    /**
     * Unique constraint violation.
     */
    UniqueConstraintViolation(1004),

    /**
     * Invalid table column name.
     */
    InvalidProperty(1005),

    /**
     * Ops attempting to do something database does not allow.
     */
    InvalidOperation(1006),

    /**
     * Invalid DB rule usage.
     */
    InvalidRule(1100),

    /**
     * Invalid DB rule parameter.
     */
    InvalidParameterValue(1101),

    /**
     * Invalid DB rule parameter type.
     */
    InvalidParameterType(1102),

    /**
     * Query timeout or max number of results reached.
     */
    QueryTimeout(1200),

    /**
     * Invalid DB module.
     */
    InvalidModule(1300),

    /**
     * Invalid name format.
     */
    InvalidName(2000),

    /**
     * Invalid data from v-bus.
     */
    InvalidVbusData(2001),

    /**
     * Object was not found in database.
     */
    ObjectNotFound(3000),

    /**
     * Object was found in database.
     */
    ObjectFound(3100),

    /**
     * Invalid objectId passd from server.
     */
    InvalidId(4000),

    /**
     * Failed to create object in DB.
     */
    CreateError(5000),

    /**
     * Failed to create object in DB, missing class def.
     */
    CreateErrorNoClassDefFound(5001),

    /**
     * Couldn't create account on server, account already exists.
     */
    AccountCreationError(5010),

    /**
     * Error. More than one object found in DB with the given parameters.
     */
    MultipleObjectsFound(6000),

    /**
     * Required function argument missing on server.
     */
    ParameterRequired(7000),

    /**
     * Object was access protected.
     */
    AccessDenied(8000),

    /**
     * Object was access protected from expired license.
     */
    AccessDeniedLicenseExpired(8100),

    /**
     * Object was access protected due to missing driver license.
     */
    AccessDeniedNoLicense(8200),

    /**
     * Invalid function call on server.
     */
    InvalidFunctionCall(9000),

    /**
     * Account doesn't exist.
     */
    InvalidAccount(10000),

    /**
     * User is not logged in.
     */
    UserNotLoggedIn(11000),

    /**
     * User was not found when attempting to log in.
     */
    UserNotFound(11001),

    /**
     * Unsupported operation.
     */
    UnsupportedOperation(12000),

    /**
     * Session timeout.
     */
    SessionTimeout(13000),

    /**
     * Authentication error.
     */
    AuthenticationError(13100),

    /**
     * EULA hasn't been accepted for current user.
     */
    EulaNotAcceptedError(13200),

    /**
     * EMAIL hasn't been verified for current user.
     */
    EmailNotVerified(13300),

    /**
     * Dashboard data out of date.
     */
    DashboardOutOfDate(14000),

    /**
     * Generic communication error.
     */
    CommunicationError(15000),

    /**
     * IO error.
     */
    IoError(15001),

    /**
     * Invalid verification token.
     */
    InvalidVerificationToken(16000),

    /**
     * Invalid visibility set.
     */
    InvalidVisibilitySet(17000),

    /**
     * No valid visibility set.
     */
    NoValidVisibilitySet(18000),


    /**
     * Geocoding error -- should be used when we have valid coords but we can't get an address for it
     */
    GeocodingError(19000),

    /**
     * This exception would typically be thrown by a job when it is running  long and would
     * timeout.
     */
    Timeout(19100),

    /**
     * This is an error that would get thrown when we are unable execute a request
     */
    RequestExecutionError(19101),

    /**
     * This is an error that would get thrown when the thread was interrupted
     */
    InterruptedError(19102),

    /**
     * This exception would typically be thrown when data is not correct on the DB or when a job
     * fails for some reason.
     */
    BatchApplicationError(19200),

    /**
     * This exception would typically be thrown when the database connection is interrupted in the
     * middle of a database query.
     */
    SqlError(19201),

    /**
     * Transaction timed out.
     */
    TransactionTimeout(19203),

    /**
     * Transaction error.
     */
    TransactionError(19204),

    /**
     * This is a generic error that is triggered from any error that occur in from our data layer.
     */
    DataAccessError(19205),

    /**
     * Report error
     */
    ReportError(19300),

    /**
     * User license expired or deactivated
     */
    LicenseExpiredOrDeactivatedError(20000),

    /**
     * No user license found
     */
    NoLicenseFoundError(20001),

    /**
     * Recoverable sever error
     */
    RecoverableServerError(20100),

    /**
     * v-bus exception
     */
    VbusException(20200);

    /**
     * Lookup from a numeric code back to an entry.
     */
    companion object {

        /**
         * Returns the first code with the given value, or [InternalError] if none matches.
         */
        fun forValue(value: Int): ErrorCode {
            // The scan runs in declaration order. When more than one entry has the same value, the
            // earliest declared entry is returned. Reordering entries can therefore change what a
            // given number maps to.
            for (code in values()) {
                if (code.value == value) {
                    return code
                }
            }
            // An unknown number maps to InternalError, never to UnknownError. For example,
            // forValue(-1) returns UnknownError, but forValue(42) returns InternalError.
            return InternalError
        }
    }
}
