// Stand-in for the PacificTrack SDK's response base class: keyed values of a tracker answer.
package com.pt.sdk;

import java.util.EnumMap;
import java.util.Map;

public abstract class BaseResponse {
    public enum Key { VIN }

    protected final Map<Key, String> values = new EnumMap<>(Key.class);

    public boolean containsKey(Key key) {
        return values.containsKey(key);
    }

    public String getValue(Key key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + values;
    }
}
