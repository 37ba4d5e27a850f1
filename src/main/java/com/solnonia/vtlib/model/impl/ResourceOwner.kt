/*
 * Tags an upload file with the kind of record it attaches to.
 */
package com.solnonia.vtlib.model.impl

/**
 * The kind of record that a file to upload (a PDF report) belongs to.
 */
enum class ResourceOwner {
    DRIVER_DAILY,
    DVIR
}
