package com.solnonia.drivertraq.main

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.vtlib.util.DriverDailyUtil

/** Returns whether the PDF of the driver daily's log is missing locally.
 */
object MissingPdfPredicate : (IDriverDaily) -> Boolean {
    /**
     * Used as a filter over dailies, so true means the PDF file must be generated before the log
     * can be sent.
     */
    override fun invoke(daily: IDriverDaily): Boolean =
        !DriverDailyUtil.isDailyLogPdfExists(daily)
}
