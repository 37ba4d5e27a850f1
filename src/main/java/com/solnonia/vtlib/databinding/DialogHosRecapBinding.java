/*
 * Gives typed access to the views of R.layout.dialog_hos_recap: two text views, a container layout
 * and a confirm button. inflate builds the layout and passes its root to bind, and bind can also
 * be called on a root inflated elsewhere. bind checks each required child in turn and builds the
 * binding only if none is missing, so every public field is non-null once an instance exists.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.solnonia.vtlib.R;

public final class DialogHosRecapBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView additionalHoursRecap;

    @NonNull
    public final TextView lastDaysColumn;

    @NonNull
    public final LinearLayout previousDaysRecapContainerLL;

    @NonNull
    public final MaterialButton recapCycleOkBtn;

    @NonNull
    public static DialogHosRecapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is given attachToParent false so that it returns the layout root rather
        // than parent, while parent still supplies the layout parameters. The addView below does
        // the attach when it is requested, and that needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_hos_recap, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static DialogHosRecapBinding bind(@NonNull View view) {
        // Lookups run in a fixed order and stop at the first null, with id tracking the current
        // one. Example: if additionalHoursRecap and lastDaysColumn are present but
        // previousDaysRecapContainerLL is absent, the later lookups never run and id is left as
        // R.id.previousDaysRecapContainerLL.
        int id = R.id.additionalHoursRecap;
        TextView additionalHoursRecap = view.findViewById(id);
        if (additionalHoursRecap != null) {
            id = R.id.lastDaysColumn;
            TextView lastDaysColumn = view.findViewById(id);
            if (lastDaysColumn != null) {
                id = R.id.previousDaysRecapContainerLL;
                LinearLayout previousDaysRecapContainerLL = view.findViewById(id);
                if (previousDaysRecapContainerLL != null) {
                    id = R.id.recapCycleOkBtn;
                    MaterialButton recapCycleOkBtn = view.findViewById(id);
                    if (recapCycleOkBtn != null) {
                        id = R.id.recapDialogTitle;
                        TextView recapDialogTitle = view.findViewById(id);
                        if (recapDialogTitle != null) {
                            // All five lookups succeeded at this point. The view passed to bind
                            // must be a LinearLayout for this cast to work.
                            return new DialogHosRecapBinding((LinearLayout)view, additionalHoursRecap, lastDaysColumn, previousDaysRecapContainerLL, recapCycleOkBtn, recapDialogTitle);
                        }
                    }
                }
            }
        }

        // The exception message is built from the resource name of the ID that failed. For
        // example, when only the confirm button is missing, the message carries the entry name of
        // R.id.recapCycleOkBtn.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    private DialogHosRecapBinding(@NonNull LinearLayout rootView, @NonNull TextView additionalHoursRecap, @NonNull TextView lastDaysColumn, @NonNull LinearLayout previousDaysRecapContainerLL, @NonNull MaterialButton recapCycleOkBtn, @NonNull TextView recapDialogTitle) {
        this.rootView = rootView;
        this.additionalHoursRecap = additionalHoursRecap;
        this.lastDaysColumn = lastDaysColumn;
        this.previousDaysRecapContainerLL = previousDaysRecapContainerLL;
        this.recapCycleOkBtn = recapCycleOkBtn;
    }
}
