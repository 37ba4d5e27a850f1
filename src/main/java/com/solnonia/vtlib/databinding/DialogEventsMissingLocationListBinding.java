/*
 * Binds the views of R.layout.dialog_events_missing_location_list to typed fields, so callers can
 * reach the two buttons and the RecyclerView without repeating lookups. There are two ways to get
 * an instance: inflate builds the layout and hands its root to bind, or bind is called directly on
 * a root already inflated from that layout. bind looks up each required child by ID in a fixed
 * order. It builds the binding only when every child is found, and otherwise throws an exception
 * naming the first missing ID. The fields are final and set once in the private constructor, so an
 * instance stays tied to one view tree.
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.solnonia.vtlib.R;

public final class DialogEventsMissingLocationListBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final MaterialButton missingLocationsBtn;

    @NonNull
    public final MaterialButton missingLocationsCancelBtn;

    @NonNull
    public final RecyclerView missingLocationsLV;

    @NonNull
    public static DialogEventsMissingLocationListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing attachToParent as false lets the inflater use parent only to build the root's
        // layout parameters. Attaching is done separately below, so bind always receives the
        // layout's own root and not the parent.
        View root = inflater.inflate(R.layout.dialog_events_missing_location_list, parent, false);
        // parent must be non-null whenever attachToParent is true, because addView is called on
        // it.
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static DialogEventsMissingLocationListBinding bind(@NonNull View view) {
        // id is reassigned before each lookup, so that if any lookup returns null, the code after
        // the nested checks still knows which ID failed. Example: if addedOnDutyHoursTitle and
        // addedSleeperHoursTitle are found but buttonBar is not, id still holds R.id.buttonBar and
        // the exception names it.
        int id = R.id.addedOnDutyHoursTitle;
        TextView addedOnDutyHoursTitle = view.findViewById(id);
        if (addedOnDutyHoursTitle != null) {
            id = R.id.addedSleeperHoursTitle;
            TextView addedSleeperHoursTitle = view.findViewById(id);
            if (addedSleeperHoursTitle != null) {
                id = R.id.buttonBar;
                LinearLayout buttonBar = view.findViewById(id);
                if (buttonBar != null) {
                    id = R.id.dateColumn;
                    TextView dateColumn = view.findViewById(id);
                    if (dateColumn != null) {
                        id = R.id.missingLocColumn;
                        LinearLayout missingLocColumn = view.findViewById(id);
                        if (missingLocColumn != null) {
                            id = R.id.missingLocationsBtn;
                            MaterialButton missingLocationsBtn = view.findViewById(id);
                            if (missingLocationsBtn != null) {
                                id = R.id.missingLocationsCancelBtn;
                                MaterialButton missingLocationsCancelBtn = view.findViewById(id);
                                if (missingLocationsCancelBtn != null) {
                                    id = R.id.missingLocationsLV;
                                    RecyclerView missingLocationsLV = view.findViewById(id);
                                    if (missingLocationsLV != null) {
                                        id = R.id.missingLocationsTV;
                                        TextView missingLocationsTV = view.findViewById(id);
                                        if (missingLocationsTV != null) {
                                            // This line is reached only when all nine lookups
                                            // succeed. The cast requires the view passed to bind
                                            // to be a RelativeLayout; any other root type throws
                                            // ClassCastException here.
                                            return new DialogEventsMissingLocationListBinding((RelativeLayout)view, addedOnDutyHoursTitle, addedSleeperHoursTitle, buttonBar, dateColumn, missingLocColumn, missingLocationsBtn, missingLocationsCancelBtn, missingLocationsLV, missingLocationsTV);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Control falls through to here from whichever check failed first. getResourceName turns
        // the numeric ID into its resource name for the message, and the exception is thrown
        // instead of returning a binding with a null field.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * The constructor is private, so instances come only from bind, which has already checked
     * every argument for null before calling it.
     */
    private DialogEventsMissingLocationListBinding(@NonNull RelativeLayout rootView, @NonNull TextView addedOnDutyHoursTitle, @NonNull TextView addedSleeperHoursTitle, @NonNull LinearLayout buttonBar, @NonNull TextView dateColumn, @NonNull LinearLayout missingLocColumn, @NonNull MaterialButton missingLocationsBtn, @NonNull MaterialButton missingLocationsCancelBtn, @NonNull RecyclerView missingLocationsLV, @NonNull TextView missingLocationsTV) {
        this.rootView = rootView;
        this.missingLocationsBtn = missingLocationsBtn;
        this.missingLocationsCancelBtn = missingLocationsCancelBtn;
        this.missingLocationsLV = missingLocationsLV;
    }
}
