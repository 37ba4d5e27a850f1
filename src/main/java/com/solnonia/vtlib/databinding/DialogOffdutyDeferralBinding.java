/*
 * Wraps R.layout.dialog_offduty_deferral in typed fields for its two buttons and its spinner.
 * inflate creates the views and hands the root to bind. bind checks the required children one by
 * one, in the order cancel button, spinner, time text view, save button, and constructs the
 * binding only after all four are found. A missing child ends binding with an exception naming its
 * ID, so callers never receive a partly bound instance.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.solnonia.vtlib.R;

public final class DialogOffdutyDeferralBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton cancelDeferralBtn;

    @NonNull
    public final Spinner offDutyDeferralSpinner;

    @NonNull
    public final MaterialButton saveDeferralBtn;

    @NonNull
    public static DialogOffdutyDeferralBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment, leaving the root for the caller to
        // place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogOffdutyDeferralBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater always gets false here so that it returns the layout root itself. Any
        // attaching happens in the next step, and only with a non-null parent.
        View root = inflater.inflate(R.layout.dialog_offduty_deferral, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static DialogOffdutyDeferralBinding bind(@NonNull View view) {
        // The nested checks short-circuit. If the spinner is missing, none of the later lookups
        // run, and id stays R.id.offDutyDeferralSpinner for the message below.
        int id = R.id.cancelDeferralBtn;
        MaterialButton cancelDeferralBtn = view.findViewById(id);
        if (cancelDeferralBtn != null) {
            id = R.id.offDutyDeferralSpinner;
            Spinner offDutyDeferralSpinner = view.findViewById(id);
            if (offDutyDeferralSpinner != null) {
                id = R.id.offDutyDeferralTimeTv;
                TextView offDutyDeferralTimeTv = view.findViewById(id);
                if (offDutyDeferralTimeTv != null) {
                    id = R.id.saveDeferralBtn;
                    MaterialButton saveDeferralBtn = view.findViewById(id);
                    if (saveDeferralBtn != null) {
                        // Reached only when all four children exist. The cast needs the bound root
                        // to be a LinearLayout.
                        return new DialogOffdutyDeferralBinding((LinearLayout)view, cancelDeferralBtn, offDutyDeferralSpinner, offDutyDeferralTimeTv, saveDeferralBtn);
                    }
                }
            }
        }

        // Resolves the last attempted ID to its resource name, so the message points at the exact
        // view the layout lacks.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    private DialogOffdutyDeferralBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton cancelDeferralBtn, @NonNull Spinner offDutyDeferralSpinner, @NonNull TextView offDutyDeferralTimeTv, @NonNull MaterialButton saveDeferralBtn) {
        this.rootView = rootView;
        this.cancelDeferralBtn = cancelDeferralBtn;
        this.offDutyDeferralSpinner = offDutyDeferralSpinner;
        this.saveDeferralBtn = saveDeferralBtn;
    }
}
