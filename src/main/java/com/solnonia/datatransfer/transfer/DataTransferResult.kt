/*
 * Plain enum of transfer states; NotStarted is the only value that is not an outcome.
 */
package com.solnonia.datatransfer.transfer

/**
 * Where a data transfer stands: not started yet, or how it ended.
 */
enum class DataTransferResult {
    NotStarted,
    Success,
    NoNetworkFailure,
    DataGenerationFailure,
    EmailFailure
}
