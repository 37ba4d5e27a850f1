/*
 * Collects the views of one list_row_view_log row into final fields for callers: its buttons, text
 * views, table rows and violations wrapper. inflate builds the layout from
 * R.layout.list_row_view_log and passes the root to bind. bind checks twenty child IDs one after
 * another in nested branches and constructs the binding only when all of them are found. The first
 * missing ID ends the search and is reported in a NullPointerException, while a root that is not a
 * LinearLayout fails at the cast in bind. getRoot returns that LinearLayout root.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textview.MaterialTextView;
import com.solnonia.vtlib.R;

/**
 * Instances are created only through bind, so every public view field refers to a view that was
 * found under the root passed to bind.
 */
public final class ListRowViewLogBinding {
    @NonNull
    public final Button collapseEditHistoryBtn;

    @NonNull
    public final Button deleteEventsBtn;

    @NonNull
    public final Button editEventsBtn;

    @NonNull
    public final Button expandEditHistoryBtn;

    @NonNull
    public final TextView listViewBeginTimeTV;

    /**
     * Typed as TableRow, so bind's cast requires the view under this ID to be a TableRow or a
     * subclass; otherwise binding fails with ClassCastException.
     */
    @NonNull
    public final TableRow listViewCycleResetLL;

    @NonNull
    public final TextView listViewDurationTV;

    /**
     * Typed as MaterialTextView rather than TextView. bind casts to this type, so the layout must
     * place a MaterialTextView, or a subclass, under this ID.
     */
    @NonNull
    public final MaterialTextView listViewDutyChip;

    @NonNull
    public final TextView listViewLocationTV;

    /**
     * Like listViewCycleResetLL, this must be a TableRow in the layout for bind's cast to succeed.
     */
    @NonNull
    public final TableRow listViewNonCycleResetLL;

    @NonNull
    public final TextView listViewNotesTV;

    @NonNull
    public final TextView listViewOdometerTV;

    @NonNull
    public final TextView listViewRowNumTV;

    @NonNull
    public final LinearLayout llViolationsWrapper;

    /**
     * Root of the row, returned by getRoot. bind fills it by casting its argument to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvCycleHours;

    @NonNull
    public final TextView tvCycleResetStatus;

    @NonNull
    public final TextView tvCycleResetTimestamp;

    @NonNull
    public final TextView tvCycleText;

    /**
     * Private, with bind as its only caller. Every argument has already been checked non-null, and
     * the constructor copies them into fields without checks.
     */
    private ListRowViewLogBinding(@NonNull LinearLayout rootView, @NonNull Button collapseEditHistoryBtn, @NonNull Button deleteEventsBtn, @NonNull Button editCycleResetBtn, @NonNull Button editEventsBtn, @NonNull Button expandEditHistoryBtn, @NonNull TextView listViewBeginTimeTV, @NonNull TableRow listViewCycleResetLL, @NonNull TextView listViewDurationTV, @NonNull MaterialTextView listViewDutyChip, @NonNull TextView listViewLocationTV, @NonNull TableRow listViewNonCycleResetLL, @NonNull TextView listViewNotesTV, @NonNull TextView listViewOdometerTV, @NonNull TextView listViewRowNumTV, @NonNull LinearLayout llViolationsWrapper, @NonNull TextView tvCycleHours, @NonNull TextView tvCycleResetRowNum, @NonNull TextView tvCycleResetStatus, @NonNull TextView tvCycleResetTimestamp, @NonNull TextView tvCycleText) {
        this.rootView = rootView;
        this.collapseEditHistoryBtn = collapseEditHistoryBtn;
        this.deleteEventsBtn = deleteEventsBtn;
        this.editEventsBtn = editEventsBtn;
        this.expandEditHistoryBtn = expandEditHistoryBtn;
        this.listViewBeginTimeTV = listViewBeginTimeTV;
        this.listViewCycleResetLL = listViewCycleResetLL;
        this.listViewDurationTV = listViewDurationTV;
        this.listViewDutyChip = listViewDutyChip;
        this.listViewLocationTV = listViewLocationTV;
        this.listViewNonCycleResetLL = listViewNonCycleResetLL;
        this.listViewNotesTV = listViewNotesTV;
        this.listViewOdometerTV = listViewOdometerTV;
        this.listViewRowNumTV = listViewRowNumTV;
        this.llViolationsWrapper = llViolationsWrapper;
        this.tvCycleHours = tvCycleHours;
        this.tvCycleResetStatus = tvCycleResetStatus;
        this.tvCycleResetTimestamp = tvCycleResetTimestamp;
        this.tvCycleText = tvCycleText;
    }

    /**
     * Returns the stored root view itself, the one a caller attaches to a list or parent.
     */
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ListRowViewLogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but false lets the inflater take layout params from parent when
        // one is given, without adding the root. Attaching is done explicitly below so the choice
        // stays with the caller.
        View root = inflater.inflate(R.layout.list_row_view_log, parent, false);
        // When attachToParent is true, parent must not be null, since addView is called on it with
        // no check.
        if (attachToParent) {
            parent.addView(root);
        }
        // Lookups run after any attach, so if bind throws, the root may already be a child of
        // parent when the exception propagates.
        return bind(root);
    }

    @NonNull
    public static ListRowViewLogBinding bind(@NonNull View rootView) {
        // Each step stores the ID before calling findViewById. When the result is null, the
        // failure path after the branches reads id and reports this exact view. findViewById
        // searches rootView and all of its descendants.
        int id = R.id.collapseEditHistoryBtn;
        Button collapseEditHistoryBtn = (Button) rootView.findViewById(id);
        if (collapseEditHistoryBtn != null) {
            id = R.id.deleteEventsBtn;
            Button deleteEventsBtn = (Button) rootView.findViewById(id);
            if (deleteEventsBtn != null) {
                // editCycleResetBtn must exist for bind to return, the same as every other lookup
                // in this chain.
                id = R.id.editCycleResetBtn;
                Button editCycleResetBtn = (Button) rootView.findViewById(id);
                if (editCycleResetBtn != null) {
                    id = R.id.editEventsBtn;
                    Button editEventsBtn = (Button) rootView.findViewById(id);
                    if (editEventsBtn != null) {
                        id = R.id.expandEditHistoryBtn;
                        Button expandEditHistoryBtn = (Button) rootView.findViewById(id);
                        if (expandEditHistoryBtn != null) {
                            id = R.id.listViewBeginTimeTV;
                            TextView listViewBeginTimeTV = (TextView) rootView.findViewById(id);
                            if (listViewBeginTimeTV != null) {
                                id = R.id.listViewCycleResetLL;
                                TableRow listViewCycleResetLL = (TableRow) rootView.findViewById(id);
                                if (listViewCycleResetLL != null) {
                                    id = R.id.listViewDurationTV;
                                    TextView listViewDurationTV = (TextView) rootView.findViewById(id);
                                    if (listViewDurationTV != null) {
                                        id = R.id.listViewDutyChip;
                                        // The cast throws ClassCastException if the view under
                                        // this ID is not a MaterialTextView. That is a different
                                        // failure from a missing view, which is reported below.
                                        MaterialTextView listViewDutyChip = (MaterialTextView) rootView.findViewById(id);
                                        if (listViewDutyChip != null) {
                                            id = R.id.listViewLocationTV;
                                            TextView listViewLocationTV = (TextView) rootView.findViewById(id);
                                            if (listViewLocationTV != null) {
                                                id = R.id.listViewNonCycleResetLL;
                                                TableRow listViewNonCycleResetLL = (TableRow) rootView.findViewById(id);
                                                if (listViewNonCycleResetLL != null) {
                                                    id = R.id.listViewNotesTV;
                                                    TextView listViewNotesTV = (TextView) rootView.findViewById(id);
                                                    if (listViewNotesTV != null) {
                                                        id = R.id.listViewOdometerTV;
                                                        TextView listViewOdometerTV = (TextView) rootView.findViewById(id);
                                                        if (listViewOdometerTV != null) {
                                                            id = R.id.listViewRowNumTV;
                                                            TextView listViewRowNumTV = (TextView) rootView.findViewById(id);
                                                            if (listViewRowNumTV != null) {
                                                                id = R.id.llViolationsWrapper;
                                                                LinearLayout llViolationsWrapper = (LinearLayout) rootView.findViewById(id);
                                                                if (llViolationsWrapper != null) {
                                                                    id = R.id.tvCycleHours;
                                                                    TextView tvCycleHours = (TextView) rootView.findViewById(id);
                                                                    if (tvCycleHours != null) {
                                                                        // tvCycleResetRowNum must be present too; if it is
                                                                        // absent, the chain stops here and the message names
                                                                        // this ID.
                                                                        id = R.id.tvCycleResetRowNum;
                                                                        TextView tvCycleResetRowNum = (TextView) rootView.findViewById(id);
                                                                        if (tvCycleResetRowNum != null) {
                                                                            id = R.id.tvCycleResetStatus;
                                                                            TextView tvCycleResetStatus = (TextView) rootView.findViewById(id);
                                                                            if (tvCycleResetStatus != null) {
                                                                                id = R.id.tvCycleResetTimestamp;
                                                                                TextView tvCycleResetTimestamp = (TextView) rootView.findViewById(id);
                                                                                if (tvCycleResetTimestamp != null) {
                                                                                    id = R.id.tvCycleText;
                                                                                    TextView tvCycleText = (TextView) rootView.findViewById(id);
                                                                                    if (tvCycleText != null) {
                                                                                        // Reached only after all twenty lookups return
                                                                                        // non-null. The argument order must match the
                                                                                        // constructor's parameter order, because many
                                                                                        // arguments share the type TextView or Button and a
                                                                                        // swap would still compile while binding the wrong
                                                                                        // views.
                                                                                        return new ListRowViewLogBinding((LinearLayout) rootView, collapseEditHistoryBtn, deleteEventsBtn, editCycleResetBtn, editEventsBtn, expandEditHistoryBtn, listViewBeginTimeTV, listViewCycleResetLL, listViewDurationTV, listViewDutyChip, listViewLocationTV, listViewNonCycleResetLL, listViewNotesTV, listViewOdometerTV, listViewRowNumTV, llViolationsWrapper, tvCycleHours, tvCycleResetRowNum, tvCycleResetStatus, tvCycleResetTimestamp, tvCycleText);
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
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if listViewNotesTV is missing, the first eleven lookups succeed, id was last
        // set to R.id.listViewNotesTV, and getResourceName gives its full package, type and entry
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown here without any null being dereferenced. Views after
        // the missing one are never looked up, so a layout missing several IDs reports only the
        // first in lookup order, and fixing it may reveal the next.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
