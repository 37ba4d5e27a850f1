// Stand-in for CalAmp's CMF API CmfLmuEvent: an LMU event (time, position, accumulators) that the CMF service broadcasts.
package com.calamp.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

public class CmfLmuEvent implements Parcelable {
    private final int updateTime;
    private final double latitude;
    private final double longitude;
    private final int[] accums;

    public CmfLmuEvent(int updateTime, double latitude, double longitude, int[] accums) {
        this.updateTime = updateTime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accums = accums;
    }

    /** Seconds since the epoch. */
    public int getUpdateTime() {
        return updateTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int[] getAccums() {
        return accums;
    }

    public int getAccumCount() {
        return accums.length;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(updateTime);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeIntArray(accums);
    }

    public static final Creator<CmfLmuEvent> CREATOR = new Creator<CmfLmuEvent>() {
        @Override
        public CmfLmuEvent createFromParcel(Parcel in) {
            return new CmfLmuEvent(in.readInt(), in.readDouble(), in.readDouble(), in.createIntArray());
        }

        @Override
        public CmfLmuEvent[] newArray(int size) {
            return new CmfLmuEvent[size];
        }
    };
}
