// Stand-in for the PacificTrack SDK's SetSystemVar request.
package com.pt.sdk.request;

import com.pt.sdk.BaseRequest;
import com.pt.sdk.SystemVar;

public class SetSystemVar extends BaseRequest {
    public void setVar(String name, String value) {
        values.put(name, value);
    }

    public void setValue(SystemVar systemVar, String value) {
        values.put(systemVar.name(), value);
    }
}
