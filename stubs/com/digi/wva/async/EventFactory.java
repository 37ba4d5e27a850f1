// Stand-in for Digi's WVA event factory (its event types).
package com.digi.wva.async;

public class EventFactory {
    public enum Type { SUBSCRIPTION, ALARM }
}
