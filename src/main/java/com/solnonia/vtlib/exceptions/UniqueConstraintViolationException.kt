/*
 * Reports a unique constraint violation together with the id of the object already holding the
 * conflicting values and the names of the properties involved. The companion parse reads both from
 * an XML DOM element, and a null element yields id 0 and no property names.
 */
package com.solnonia.vtlib.exceptions

import java.util.ArrayList
import java.util.Collections
import org.w3c.dom.Element

class UniqueConstraintViolationException(
    message: String,
    propertyNames: List<String>,
    val existingObjectId: Int
) : SolnoNiaException(ErrorCode.UniqueConstraintViolation, message) {

    /**
     * A read-only view, so later changes to the caller's list still show through.
     */
    private val propertyNames: List<String> = Collections.unmodifiableList(propertyNames)

    companion object {

        fun parse(element: Element?, message: String): UniqueConstraintViolationException {

            var existingObjectId = 0
            var propertyNames: MutableList<String> = ArrayList()

            element?.let {
                // Reads the first ExistingObjectId tag only; non-integer text makes toInt throw
                // NumberFormatException.
                existingObjectId = element.getElementsByTagName("ExistingObjectId").item(0).textContent.toInt()

                val nodeList = element.getElementsByTagName("PropertyName")
                val length = nodeList.length

                for (i in 0 until length) {
                    propertyNames.add(nodeList.item(i).getTextContent())
                }
            }


            return UniqueConstraintViolationException(message, propertyNames, existingObjectId)
        }
    }
}
