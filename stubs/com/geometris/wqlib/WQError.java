// Stand-in for the Geometris library's error.
package com.geometris.wqlib;

public class WQError {
    public final String mCause;

    public WQError(String cause) {
        mCause = cause;
    }
}
