package com.solnonia.vtlib.media

/**
 * A photo of a driver document; modelReferenceId is the document's local id.
 */
class DriverDailyDocumentMedia : Media()
