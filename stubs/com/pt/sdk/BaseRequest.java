// Stand-in for the PacificTrack SDK's request base class: a named set of values.
package com.pt.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseRequest {
    protected final Map<String, String> values = new LinkedHashMap<>();

    @Override
    public String toString() {
        return getClass().getSimpleName() + values;
    }
}
