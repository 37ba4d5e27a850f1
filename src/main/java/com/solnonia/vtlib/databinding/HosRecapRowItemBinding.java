/*
 * Collects the views of the hos_recap_row_item layout into final fields, so callers can fill a
 * recap row without looking views up again. inflate builds the layout from
 * R.layout.hos_recap_row_item and passes its root to bind. bind checks twelve child IDs, one after
 * another, in nested branches and constructs the binding only when every one is found. The first
 * missing ID stops the search and is reported in a NullPointerException. getRoot hands back the
 * RelativeLayout that bind received.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexboxLayout;
import com.solnonia.vtlib.R;

/**
 * Instances come only from bind, because the constructor is private, so each public view field
 * points at a view that bind found under the root.
 */
public final class HosRecapRowItemBinding {
    @NonNull
    public final View currentDayBarView;

    @NonNull
    public final LinearLayout llRecapCycleReset;

    @NonNull
    public final FlexboxLayout llTotalHoursWorkPreviousDays;

    /**
     * The row's outermost view. bind casts whatever root it is given to RelativeLayout, so a root
     * of any other type fails with ClassCastException before the constructor runs.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView tvRecapAddlHoursWorked;

    @NonNull
    public final TextView tvRecapAvailableTime;

    @NonNull
    public final TextView tvRecapCycleReset;

    @NonNull
    public final TextView tvRecapDay;

    @NonNull
    public final TextView tvRecapGainTime;

    @NonNull
    public final TextView tvRecapHoursWorked;

    @NonNull
    public final TextView tvRecapLastDays;

    @NonNull
    public final TextView tvTotalHoursWorkPreviousDaysLabel;

    /**
     * Only bind calls this, passing views it has already checked for null. The constructor assigns
     * its arguments to fields as given and does no checks of its own.
     */
    private HosRecapRowItemBinding(@NonNull RelativeLayout rootView, @NonNull View currentDayBarView, @NonNull LinearLayout llRecapCycleReset, @NonNull FlexboxLayout llTotalHoursWorkPreviousDays, @NonNull LinearLayout rowDayContainer, @NonNull TextView tvRecapAddlHoursWorked, @NonNull TextView tvRecapAvailableTime, @NonNull TextView tvRecapCycleReset, @NonNull TextView tvRecapDay, @NonNull TextView tvRecapGainTime, @NonNull TextView tvRecapHoursWorked, @NonNull TextView tvRecapLastDays, @NonNull TextView tvTotalHoursWorkPreviousDaysLabel) {
        this.rootView = rootView;
        this.currentDayBarView = currentDayBarView;
        this.llRecapCycleReset = llRecapCycleReset;
        this.llTotalHoursWorkPreviousDays = llTotalHoursWorkPreviousDays;
        this.tvRecapAddlHoursWorked = tvRecapAddlHoursWorked;
        this.tvRecapAvailableTime = tvRecapAvailableTime;
        this.tvRecapCycleReset = tvRecapCycleReset;
        this.tvRecapDay = tvRecapDay;
        this.tvRecapGainTime = tvRecapGainTime;
        this.tvRecapHoursWorked = tvRecapHoursWorked;
        this.tvRecapLastDays = tvRecapLastDays;
        this.tvTotalHoursWorkPreviousDaysLabel = tvTotalHoursWorkPreviousDaysLabel;
    }

    /**
     * Returns the stored root itself, the view a caller adds to a list or container. Any parent
     * attachment on it is whatever inflate or the caller set up.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static HosRecapRowItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater build layout params for the root from
        // parent, when parent is non-null, without adding the root to it. Attaching is done by
        // hand below.
        View root = inflater.inflate(R.layout.hos_recap_row_item, parent, false);
        // attachToParent true requires a non-null parent, since addView is called on it with no
        // check; a null parent here throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so if a child is missing the exception propagates while the
        // root may already be a child of parent.
        return bind(root);
    }

    @NonNull
    public static HosRecapRowItemBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so when a lookup returns null and control falls past every
        // nested branch, id still names the view that was not found.
        int id = R.id.currentDayBarView;
        // findViewById matches rootView itself or any descendant. This lookup needs no cast
        // because the field is a plain View.
        View currentDayBarView = rootView.findViewById(id);
        if (currentDayBarView != null) {
            id = R.id.llRecapCycleReset;
            LinearLayout llRecapCycleReset = (LinearLayout) rootView.findViewById(id);
            if (llRecapCycleReset != null) {
                id = R.id.llTotalHoursWorkPreviousDays;
                FlexboxLayout llTotalHoursWorkPreviousDays = (FlexboxLayout) rootView.findViewById(id);
                if (llTotalHoursWorkPreviousDays != null) {
                    // rowDayContainer must be present for bind to return, like every other lookup
                    // in this chain.
                    id = R.id.rowDayContainer;
                    LinearLayout rowDayContainer = (LinearLayout) rootView.findViewById(id);
                    if (rowDayContainer != null) {
                        id = R.id.tvRecapAddlHoursWorked;
                        TextView tvRecapAddlHoursWorked = (TextView) rootView.findViewById(id);
                        if (tvRecapAddlHoursWorked != null) {
                            id = R.id.tvRecapAvailableTime;
                            TextView tvRecapAvailableTime = (TextView) rootView.findViewById(id);
                            if (tvRecapAvailableTime != null) {
                                id = R.id.tvRecapCycleReset;
                                TextView tvRecapCycleReset = (TextView) rootView.findViewById(id);
                                if (tvRecapCycleReset != null) {
                                    id = R.id.tvRecapDay;
                                    TextView tvRecapDay = (TextView) rootView.findViewById(id);
                                    if (tvRecapDay != null) {
                                        id = R.id.tvRecapGainTime;
                                        TextView tvRecapGainTime = (TextView) rootView.findViewById(id);
                                        if (tvRecapGainTime != null) {
                                            id = R.id.tvRecapHoursWorked;
                                            TextView tvRecapHoursWorked = (TextView) rootView.findViewById(id);
                                            if (tvRecapHoursWorked != null) {
                                                id = R.id.tvRecapLastDays;
                                                TextView tvRecapLastDays = (TextView) rootView.findViewById(id);
                                                if (tvRecapLastDays != null) {
                                                    id = R.id.tvTotalHoursWorkPreviousDaysLabel;
                                                    TextView tvTotalHoursWorkPreviousDaysLabel = (TextView) rootView.findViewById(id);
                                                    if (tvTotalHoursWorkPreviousDaysLabel != null) {
                                                        // Reached only when all twelve lookups returned
                                                        // non-null. The cast of rootView here is where a
                                                        // root that is not a RelativeLayout fails.
                                                        return new HosRecapRowItemBinding((RelativeLayout) rootView, currentDayBarView, llRecapCycleReset, llTotalHoursWorkPreviousDays, rowDayContainer, tvRecapAddlHoursWorked, tvRecapAvailableTime, tvRecapCycleReset, tvRecapDay, tvRecapGainTime, tvRecapHoursWorked, tvRecapLastDays, tvTotalHoursWorkPreviousDaysLabel);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if tvRecapDay is absent, the first seven lookups pass, id was last set to
        // R.id.tvRecapDay, and getResourceName turns it into the full package, type and entry name
        // used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Views after the missing one are never looked up, so each failure reports exactly one ID.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
