/*
 * Looks up eight required children of the hos_pdf_dvir_notes layout and keeps three TextViews plus
 * the root in final fields. Both inflate overloads pass the new root to bind, which returns a
 * binding only when all eight lookups succeed and otherwise throws with the first missing id.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonia.vtlib.R;

/**
 * Only pointName, pointCondition and initialPointNote are fields, yet bind still requires the
 * other five views; removing any of them from the layout makes bind throw.
 */
public final class HosPdfDvirNotesBinding {
    public final TextView initialPointNote;
    public final TextView pointCondition;
    public final TextView pointName;
    private final LinearLayout rootView;

    /**
     * Receives all eight found views plus the root and assigns four fields; bind's final call
     * relies on this parameter order.
     */
    private HosPdfDvirNotesBinding(LinearLayout rootView, TextView initialPointNote, TextView mechanicPointNote, LinearLayout nameConditionLV, TextView pointCondition, TextView pointName, TextView repairOrderNumber, LinearLayout repairOrderNumberLV, TextView reviewerPointNote) {
        this.rootView = rootView;
        this.initialPointNote = initialPointNote;
        this.pointCondition = pointCondition;
        this.pointName = pointName;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static HosPdfDvirNotesBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * attachToRoot stays false, so the parent only supplies layout params. addView attaches the
     * root when attachToParent is true, which then needs a non-null viewGroup.
     */
    public static HosPdfDvirNotesBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.hos_pdf_dvir_notes, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * Tries ids in the order initialPointNote, mechanicPointNote, nameConditionLV, pointCondition,
     * pointName, repairOrderNumber, repairOrderNumberLV, reviewerPointNote. A view lacking both
     * pointName and reviewerPointNote reports pointName, the earlier one.
     */
    public static HosPdfDvirNotesBinding bind(View view) {
        int id = R.id.initialPointNote;
        TextView initialPointNote = (TextView) view.findViewById(id);
        if (initialPointNote != null) {
            id = R.id.mechanicPointNote;
            TextView mechanicPointNote = (TextView) view.findViewById(id);
            if (mechanicPointNote != null) {
                id = R.id.nameConditionLV;
                LinearLayout nameConditionLV = (LinearLayout) view.findViewById(id);
                if (nameConditionLV != null) {
                    id = R.id.pointCondition;
                    TextView pointCondition = (TextView) view.findViewById(id);
                    if (pointCondition != null) {
                        id = R.id.pointName;
                        TextView pointName = (TextView) view.findViewById(id);
                        if (pointName != null) {
                            id = R.id.repairOrderNumber;
                            TextView repairOrderNumber = (TextView) view.findViewById(id);
                            if (repairOrderNumber != null) {
                                id = R.id.repairOrderNumberLV;
                                LinearLayout repairOrderNumberLV = (LinearLayout) view.findViewById(id);
                                if (repairOrderNumberLV != null) {
                                    id = R.id.reviewerPointNote;
                                    TextView reviewerPointNote = (TextView) view.findViewById(id);
                                    if (reviewerPointNote != null) {
                                        // The root is cast inline, so a root that is not a
                                        // LinearLayout throws ClassCastException only after all
                                        // eight lookups succeed.
                                        return new HosPdfDvirNotesBinding((LinearLayout) view, initialPointNote, mechanicPointNote, nameConditionLV, pointCondition, pointName, repairOrderNumber, repairOrderNumberLV, reviewerPointNote);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the failed lookup's id, resolved to a resource name for the
        // NullPointerException message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
