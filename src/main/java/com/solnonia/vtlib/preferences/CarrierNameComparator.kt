/*
 * Orders elements by carrier name after casting each to CarrierInformation, so any other element
 * type throws ClassCastException.
 */
package com.solnonia.vtlib.preferences

import com.solnonia.vtlib.model.impl.CarrierInformation

class CarrierNameComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as CarrierInformation).carrierName, (b as CarrierInformation).carrierName)
    }
}
