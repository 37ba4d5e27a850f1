/*
 * Maps the views of R.layout.dialog_reassign_driving_time onto typed fields: a spinner, a text
 * input of the project's TextInputAutoCompleteTextView type, and OK and cancel buttons. inflate
 * creates the tree and forwards its root to bind. bind walks seven IDs in order and builds the
 * binding only when each lookup returns a view. Because findViewById's generic result is assigned
 * to a variable of the expected type, a view with the right ID but a different class fails with
 * ClassCastException rather than the missing-view message.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.util.TextInputAutoCompleteTextView;

public final class DialogReassignDrivingTimeBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Spinner driverSpinner;

    @NonNull
    public final TextInputAutoCompleteTextView noteET;

    @NonNull
    public final MaterialButton reassignCancelBtn;

    @NonNull
    public final MaterialButton reassignOkBtn;

    @NonNull
    public static DialogReassignDrivingTimeBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload that inflates detached, with no parent to supply layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogReassignDrivingTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false keeps the returned view as the RelativeLayout root that bind casts.
        // Attaching is done by hand afterwards, which requires a non-null parent.
        View root = inflater.inflate(R.layout.dialog_reassign_driving_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static DialogReassignDrivingTimeBinding bind(@NonNull View view) {
        // id holds the ID being checked at each step, so the throw after the nesting can name it.
        // Example: with driverSpinner, noteET and reassignCancelBtn found but reassignLL missing,
        // id is R.id.reassignLL and the last three lookups are skipped.
        int id = R.id.driverSpinner;
        Spinner driverSpinner = view.findViewById(id);
        if (driverSpinner != null) {
            id = R.id.noteET;
            TextInputAutoCompleteTextView noteET = view.findViewById(id);
            if (noteET != null) {
                id = R.id.reassignCancelBtn;
                MaterialButton reassignCancelBtn = view.findViewById(id);
                if (reassignCancelBtn != null) {
                    id = R.id.reassignLL;
                    LinearLayout reassignLL = view.findViewById(id);
                    if (reassignLL != null) {
                        id = R.id.reassignOkBtn;
                        MaterialButton reassignOkBtn = view.findViewById(id);
                        if (reassignOkBtn != null) {
                            id = R.id.reassignTitle;
                            TextView reassignTitle = view.findViewById(id);
                            if (reassignTitle != null) {
                                id = R.id.vehicleInputWrapper;
                                TextInputLayout vehicleInputWrapper = view.findViewById(id);
                                if (vehicleInputWrapper != null) {
                                    // Reached only when all seven lookups returned a view. The
                                    // bound root must be a RelativeLayout for this cast to
                                    // succeed.
                                    return new DialogReassignDrivingTimeBinding((RelativeLayout)view, driverSpinner, noteET, reassignCancelBtn, reassignLL, reassignOkBtn, reassignTitle, vehicleInputWrapper);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Turns the failing ID into its resource name for the exception, instead of returning a
        // binding that has a null field.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Private, so only bind creates instances, and it passes arguments it has already null-checked
     * and cast.
     */
    private DialogReassignDrivingTimeBinding(@NonNull RelativeLayout rootView, @NonNull Spinner driverSpinner, @NonNull TextInputAutoCompleteTextView noteET, @NonNull MaterialButton reassignCancelBtn, @NonNull LinearLayout reassignLL, @NonNull MaterialButton reassignOkBtn, @NonNull TextView reassignTitle, @NonNull TextInputLayout vehicleInputWrapper) {
        this.rootView = rootView;
        this.driverSpinner = driverSpinner;
        this.noteET = noteET;
        this.reassignCancelBtn = reassignCancelBtn;
        this.reassignOkBtn = reassignOkBtn;
    }
}
