/*
 * Maps the views of the dvir_point_inspection_v2 layout onto typed fields for callers. inflate
 * creates the layout and hands its root to bind. bind checks ten child views in a fixed order and
 * either builds the binding or throws a NullPointerException naming the first missing id. The root
 * RelativeLayout is kept twice, privately for getRoot and publicly as rootView, and both hold the
 * same object. Three of the checked views are required but not exposed.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.solnonia.vtlib.R;

public final class DvirPointInspectionV2Binding {
    /**
     * The root returned by getRoot. bind gives the constructor the same view for this field and
     * for the public rootView, so the two never differ.
     */
    @NonNull
    private final RelativeLayout rootView_;

    @NonNull
    public final ListView areaListView;

    @NonNull
    public final MaterialButton btnFinish;

    @NonNull
    public final SearchView dvirAreaSearchBar;

    @NonNull
    public final TextView empty;

    @NonNull
    public final ExpandableListView expandableAreaListView;

    @NonNull
    public final LinearLayout inspAreaElapsedTimeLL;

    @NonNull
    public final TextView inspAreaElapsedTimeTV;

    /**
     * Public alias of the layout root, identical to the object getRoot returns.
     */
    @NonNull
    public final RelativeLayout rootView;

    private DvirPointInspectionV2Binding(@NonNull RelativeLayout rootView_,
            @NonNull ListView areaListView, @NonNull LinearLayout areaListViewWrapper,
            @NonNull MaterialButton btnFinish, @NonNull LinearLayout buttonContainer,
            @NonNull SearchView dvirAreaSearchBar,
            @NonNull FlexboxLayout dvirInspectionSearchWrapper, @NonNull TextView empty,
            @NonNull ExpandableListView expandableAreaListView,
            @NonNull LinearLayout inspAreaElapsedTimeLL, @NonNull TextView inspAreaElapsedTimeTV,
            @NonNull RelativeLayout rootView) {
        this.rootView_ = rootView_;
        this.areaListView = areaListView;
        this.btnFinish = btnFinish;
        this.dvirAreaSearchBar = dvirAreaSearchBar;
        this.empty = empty;
        this.expandableAreaListView = expandableAreaListView;
        this.inspAreaElapsedTimeLL = inspAreaElapsedTimeLL;
        this.inspAreaElapsedTimeTV = inspAreaElapsedTimeTV;
        this.rootView = rootView;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView_;
    }

    /**
     * Inflates without attaching so the result is the layout root rather than the parent, then
     * attaches it by hand. A null parent with attachToParent true fails at addView.
     */
    @NonNull
    public static DvirPointInspectionV2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dvir_point_inspection_v2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Runs the ten lookups in order and stops at the first null, leaving id on that view so the
     * code after the block can report it.
     */
    @NonNull
    public static DvirPointInspectionV2Binding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.areaListView;
            ListView areaListView = rootView.findViewById(id);
            if (areaListView == null) {
                break missingId;
            }

            // This wrapper, buttonContainer and dvirInspectionSearchWrapper are required here,
            // though no field keeps them.
            id = R.id.areaListViewWrapper;
            LinearLayout areaListViewWrapper = rootView.findViewById(id);
            if (areaListViewWrapper == null) {
                break missingId;
            }

            id = R.id.btnFinish;
            MaterialButton btnFinish = rootView.findViewById(id);
            if (btnFinish == null) {
                break missingId;
            }

            id = R.id.buttonContainer;
            LinearLayout buttonContainer = rootView.findViewById(id);
            if (buttonContainer == null) {
                break missingId;
            }

            id = R.id.dvirAreaSearchBar;
            SearchView dvirAreaSearchBar = rootView.findViewById(id);
            if (dvirAreaSearchBar == null) {
                break missingId;
            }

            id = R.id.dvirInspectionSearchWrapper;
            FlexboxLayout dvirInspectionSearchWrapper = rootView.findViewById(id);
            if (dvirInspectionSearchWrapper == null) {
                break missingId;
            }

            // Uses the platform id android.R.id.empty, not one from this library's R class, so the
            // layout must give this view that framework id.
            id = android.R.id.empty;
            TextView empty = rootView.findViewById(id);
            if (empty == null) {
                break missingId;
            }

            id = R.id.expandableAreaListView;
            ExpandableListView expandableAreaListView = rootView.findViewById(id);
            if (expandableAreaListView == null) {
                break missingId;
            }

            id = R.id.inspAreaElapsedTimeLL;
            LinearLayout inspAreaElapsedTimeLL = rootView.findViewById(id);
            if (inspAreaElapsedTimeLL == null) {
                break missingId;
            }

            id = R.id.inspAreaElapsedTimeTV;
            TextView inspAreaElapsedTimeTV = rootView.findViewById(id);
            if (inspAreaElapsedTimeTV == null) {
                break missingId;
            }

            // Only reached after every lookup passed. This cast and the one in the constructor
            // call act on the same object, and a root that is not a RelativeLayout throws
            // ClassCastException here.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            return new DvirPointInspectionV2Binding((RelativeLayout) rootView, areaListView,
                    areaListViewWrapper, btnFinish, buttonContainer, dvirAreaSearchBar,
                    dvirInspectionSearchWrapper, empty, expandableAreaListView, inspAreaElapsedTimeLL,
                    inspAreaElapsedTimeTV, rootLayout);
        }
        // The message names the first missing view by its full resource name, such as one ending
        // in id/btnFinish.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
