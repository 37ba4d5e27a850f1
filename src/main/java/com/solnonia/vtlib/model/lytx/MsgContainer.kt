package com.solnonia.vtlib.model.lytx

/**
 * A JSON message from a Lytx device; only messages that carry HOS values have [hos].
 */
class MsgContainer(
    val hos: Hos? = null
)
