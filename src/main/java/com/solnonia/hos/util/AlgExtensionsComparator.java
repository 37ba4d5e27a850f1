package com.solnonia.hos.util;

import com.solnonia.hos.model.IDriverHistory;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

/**
 * Stateless ordering of driver histories, shared through INSTANCE; the ordering itself comes from
 * compareDriverHistories.
 */
public final class AlgExtensionsComparator implements Comparator<IDriverHistory> {

    private AlgExtensionsComparator() {
    }

    @Override
    public Comparator<IDriverHistory> reversed() {
        // These overrides forward to the backported default methods so that comparator chaining
        // also works on runtimes without Java 8 default methods.
        return Comparator$_CC.$default$reversed(this);
    }

    public Comparator thenComparing(Function function) {
        return Comparator$_CC.$default$thenComparing(this, function);
    }

    public Comparator thenComparing(Function function, Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, function, comparator);
    }

    @Override
    public Comparator<IDriverHistory> thenComparing(Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, comparator);
    }

    public Comparator thenComparingDouble(ToDoubleFunction toDoubleFunction) {
        return Comparator$_CC.$default$thenComparingDouble(this, toDoubleFunction);
    }

    public Comparator thenComparingInt(ToIntFunction toIntFunction) {
        return Comparator$_CC.$default$thenComparingInt(this, toIntFunction);
    }

    public Comparator thenComparingLong(ToLongFunction toLongFunction) {
        return Comparator$_CC.$default$thenComparingLong(this, toLongFunction);
    }

    @Override
    public int compare(IDriverHistory o1, IDriverHistory o2) {
        // Consistency with equals, and null handling, follow whatever compareDriverHistories does.
        return AlgExtensionsKt.compareDriverHistories(o1, o2);
    }


    public static final AlgExtensionsComparator INSTANCE = new AlgExtensionsComparator();
}
