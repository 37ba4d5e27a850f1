/*
 * Wraps one Long id so it can travel through a Parcel. writeToParcel stores only that id, and the
 * CREATOR companion reads it back to rebuild an equal instance.
 */
package com.solnonia.drivertraq.viewlog

import android.os.Parcel
import android.os.Parcelable

class ParcelableHistory
(val id: Long) : Parcelable {

    override fun writeToParcel(dest: Parcel, i: Int) {
        dest.writeLong(id)
    }

    override fun describeContents(): Int {
        // Zero means no special contents such as file descriptors.
        return 0
    }

    // Reads back the id that writeToParcel writes.
    companion object CREATOR : Parcelable.Creator<ParcelableHistory> {
        override fun createFromParcel(source: Parcel): ParcelableHistory {
            return ParcelableHistory(source.readLong())
        }

        override fun newArray(size: Int): Array<ParcelableHistory?> {
            return arrayOfNulls(size)
        }
    }
}
