package com.solnonia.drivertraq.viewlog

import android.os.Parcel
import android.os.Parcelable

class ParcelableHistory
(val id: Long) : Parcelable {

    // Only the id is written; the flags argument is ignored.
    override fun writeToParcel(dest: Parcel, i: Int) {
        dest.writeLong(id)
    }

    override fun describeContents(): Int {
        return 0
    }
}
