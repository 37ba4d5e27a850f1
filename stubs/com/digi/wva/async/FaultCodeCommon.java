// Stand-in for Digi's WVA fault code bus and type names.
package com.digi.wva.async;

public class FaultCodeCommon {
    public enum Bus { CAN0 }

    public enum FaultCodeType { ACTIVE }
}
