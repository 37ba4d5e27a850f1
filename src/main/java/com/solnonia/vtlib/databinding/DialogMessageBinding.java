/*
 * Holds typed references to the title, message text and OK button of R.layout.dialog_message. Both
 * inflate overloads end in bind, which resolves the three children by ID and throws if any is
 * absent. bind can also wrap a root created elsewhere from the same layout.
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

public final class DialogMessageBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView messageDialogMessage;

    @NonNull
    public final TextView messageDialogTitle;

    @NonNull
    public final MaterialButton okBtn;

    @NonNull
    public static DialogMessageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment. With no parent, the inflater has nothing to
        // derive layout parameters from, and the root is left for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied by hand below rather than passed to the inflater, which keeps
        // the returned view as the layout's own root for bind. addView needs parent to be non-null
        // in that case.
        View root = inflater.inflate(R.layout.dialog_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static DialogMessageBinding bind(@NonNull View view) {
        // Each step overwrites id before its lookup, so a failure leaves id pointing at the
        // missing view. For example, if only okBtn is absent, id ends as R.id.okBtn.
        int id = R.id.messageDialogMessage;
        TextView messageDialogMessage = view.findViewById(id);
        if (messageDialogMessage != null) {
            id = R.id.messageDialogTitle;
            TextView messageDialogTitle = view.findViewById(id);
            if (messageDialogTitle != null) {
                id = R.id.okBtn;
                MaterialButton okBtn = view.findViewById(id);
                if (okBtn != null) {
                    // The cast requires the root of the bound view to be a LinearLayout.
                    return new DialogMessageBinding((LinearLayout)view, messageDialogMessage, messageDialogTitle, okBtn);
                }
            }
        }

        // The failed ID is reported by resource name, rather than returning a binding with a null
        // view.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    private DialogMessageBinding(@NonNull LinearLayout rootView, @NonNull TextView messageDialogMessage, @NonNull TextView messageDialogTitle, @NonNull MaterialButton okBtn) {
        this.rootView = rootView;
        this.messageDialogMessage = messageDialogMessage;
        this.messageDialogTitle = messageDialogTitle;
        this.okBtn = okBtn;
    }
}
