package com.solnonia.hos.manager;

import com.solnonia.hosrules.manager.RHosAlgHelper;
import com.solnonia.hosrules.model.IRDriverHistory;
import com.solnonia.hosrules.model.OffDuty;
import com.solnonia.vtlib.model.impl.DriverHistory;

public final class HosAlgHelper extends RHosAlgHelper {

    @Override
    protected <T extends IRDriverHistory> T timeZeroHistory() {
        // The builder starts from a record with every field at its default; the named setters
        // below then set the fields that matter.
        DriverHistory.Builder builder = new DriverHistory.Builder();
        // Anchors the synthetic history at the start of the first day of 1970, with sequence id 0,
        // so it sorts before any real event.
        builder.eventTime(RHosAlgHelper.Companion.getSTART_OF_FIRST_DAY_IN_1970());
        builder.eventType(OffDuty.INSTANCE);
        builder.eventSequenceIdentifier(0L);
        // Unchecked cast: the caller's T must be a type DriverHistory satisfies, or the failure
        // surfaces at the call site.
        return (T) builder.build();
    }
}
