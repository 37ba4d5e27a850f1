/*
 * Enum of document kinds, each tied to a string resource for its label. A stored name is looked up
 * with fromString.
 */
package com.solnonia.vtlib.model.impl

import android.content.Context
import androidx.annotation.StringRes
import com.solnonia.vtlib.R

/**
 * Kinds of driver documents; stored and sent by name.
 */
enum class DocumentType(@StringRes private val labelResId: Int) {
    BILL_OF_LADING(R.string.document_type_bill_of_lading),
    FUEL_RECEIPT(R.string.document_type_fuel_receipt),
    PDF(R.string.document_type_pdf),
    OTHER(R.string.document_type_other);

    /**
     * The label is resolved through the given Context on every call, so it follows that context's
     * current resources.
     */
    fun getLabelFromRes(context: Context): String = context.getString(labelResId)

    /**
     * Names are compared exactly, case included, and a null name also yields defaultValue. So
     * "FUEL_RECEIPT" gives FUEL_RECEIPT, while "fuel_receipt" gives the default.
     */
    companion object {
        /** The type of the given name, or defaultValue for an unknown name. */
        fun fromString(value: String?, defaultValue: DocumentType): DocumentType =
            values().firstOrNull { it.name == value } ?: defaultValue
    }
}
