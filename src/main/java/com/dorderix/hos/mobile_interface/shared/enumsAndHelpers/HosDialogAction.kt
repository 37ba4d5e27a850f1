package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.Serializable

/**
 * What the host app sends back when the driver answers a dialog: the carrier action ("" for none)
 * and the dialog's arguments as a JSON Bundle ("" for none).
 */
@Serializable
data class HosDialogAction(
    val virtualCarrierAction: String,
    val bundleJson: String,
)

/** A dialog button: the text shown and the action it answers with. */
@Serializable
data class HosButton(
    val text: String,
    val action: String,
)
