// Stand-in for the PacificTrack SDK's error (code and cause).
package com.pt.sdk;

public class TSError {
    public int mCode;
    public String mCause;

    public TSError(int code, String cause) {
        mCode = code;
        mCause = cause;
    }
}
