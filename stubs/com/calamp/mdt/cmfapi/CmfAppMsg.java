// Stand-in for CalAmp's CMF API CmfAppMsg: an application message (bytes) that the CMF service broadcasts.
package com.calamp.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

public class CmfAppMsg implements Parcelable {
    private final byte[] data;

    public CmfAppMsg(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
    }

    public static final Creator<CmfAppMsg> CREATOR = new Creator<CmfAppMsg>() {
        @Override
        public CmfAppMsg createFromParcel(Parcel in) {
            return new CmfAppMsg(in.createByteArray());
        }

        @Override
        public CmfAppMsg[] newArray(int size) {
            return new CmfAppMsg[size];
        }
    };
}
