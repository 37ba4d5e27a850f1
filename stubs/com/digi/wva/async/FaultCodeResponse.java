// Stand-in for Digi's WVA fault code value.
package com.digi.wva.async;

public class FaultCodeResponse {
    private String value;

    public String getValue() {
        return value;
    }
}
