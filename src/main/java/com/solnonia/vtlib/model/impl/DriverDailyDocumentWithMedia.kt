package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.media.DriverDailyDocumentMedia

/**
 * A driver document with its photos; as a model it is the document (ids, sync state).
 */
data class DriverDailyDocumentWithMedia(
    val driverDailyDocument: DriverDailyDocument,
    val media: List<DriverDailyDocumentMedia>
) : IModel by driverDailyDocument
