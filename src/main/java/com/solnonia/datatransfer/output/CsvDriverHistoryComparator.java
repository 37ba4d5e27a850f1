package com.solnonia.datatransfer.output;

import com.solnonia.hos.model.IDriverHistory;

import java.util.Comparator;

/**
 *  Orders driver history entries for the CSV output; the ordering itself lives in CsvOutputGenerator.
 */
public final class CsvDriverHistoryComparator implements Comparator<IDriverHistory> {
    /**
     * Stateless, so one shared instance serves every sort.
     */
    public static final CsvDriverHistoryComparator INSTANCE = new CsvDriverHistoryComparator();

    private CsvDriverHistoryComparator() {}

    @Override
    public int compare(IDriverHistory a, IDriverHistory b) {
        // Delegates so this comparator and CsvOutputGenerator always sort alike; change the order
        // there, not here.
        return CsvOutputGenerator.compareDriverHistories(a, b);
    }
}
