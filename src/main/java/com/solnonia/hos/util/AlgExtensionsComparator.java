/*
 * Orders IDriverHistory records by handing every comparison to
 * AlgExtensionsKt.compareDriverHistories, and offers that ordering as the single INSTANCE, since
 * the constructor is private. Chained or reversed comparators built from it call back into
 * compare, so they keep the same base ordering.
 */
package com.solnonia.hos.util;

import com.solnonia.hos.model.IDriverHistory;

import java.util.function.Function;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;

import java.util.Comparator;

public final class AlgExtensionsComparator implements Comparator<IDriverHistory> {

    private AlgExtensionsComparator() {
    }

    @Override
    public Comparator<IDriverHistory> reversed() {
        // These overrides forward to Comparator's own default methods.
        return Comparator.super.reversed();
    }

    /**
     * These overloads take raw Function and Comparator types, so the compiler does not check that
     * a key extractor accepts IDriverHistory; a mismatch shows up as a ClassCastException while
     * sorting.
     */
    public Comparator thenComparing(Function function) {
        return Comparator.super.thenComparing(function);
    }

    public Comparator thenComparing(Function function, Comparator comparator) {
        return Comparator.super.thenComparing(function, comparator);
    }

    @Override
    public Comparator<IDriverHistory> thenComparing(Comparator comparator) {
        return Comparator.super.thenComparing(comparator);
    }

    public Comparator thenComparingDouble(ToDoubleFunction toDoubleFunction) {
        return Comparator.super.thenComparingDouble(toDoubleFunction);
    }

    public Comparator thenComparingInt(ToIntFunction toIntFunction) {
        return Comparator.super.thenComparingInt(toIntFunction);
    }

    public Comparator thenComparingLong(ToLongFunction toLongFunction) {
        return Comparator.super.thenComparingLong(toLongFunction);
    }

    @Override
    public int compare(IDriverHistory o1, IDriverHistory o2) {
        // Follows the Comparator contract: negative when o1 sorts first, zero when equal, positive
        // when o2 sorts first.
        return AlgExtensionsKt.compareDriverHistories(o1, o2);
    }


    /**
     * The class has no instance fields, so this one shared instance can serve every sort.
     */
    public static final AlgExtensionsComparator INSTANCE = new AlgExtensionsComparator();
}
