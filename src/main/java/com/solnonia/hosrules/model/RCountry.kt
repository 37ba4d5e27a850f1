/*
 * The country whose rules apply; rule types, zones and cycles each map to one.
 */
package com.solnonia.hosrules.model

enum class RCountry {
    USA,
    Canada,
    Mexico
}
