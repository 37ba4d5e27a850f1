package com.solnonia.vtlib.provider.form_helper

import android.content.Context
import com.solnonia.vtlib.provider.VtContract

/**
 * Media rows linked to DVIR forms; all behaviour comes from MediaDbHelper, only the table differs.
 */
class DvirFormMediaDbHelper(context: Context) : MediaDbHelper(
    context,
    VtContract.DbDvirFormToMedia.DVIR_FORM_MEDIA_CONTENT_URI,
    VtContract.DbDvirFormToMedia.AVAILABLE_COLUMNS
)
