/*
 * Binds R.layout.dialog_send_email to fields for its cancel and OK buttons, the hint text, the
 * comment input with its wrapper, the from-address wrapper and the to-address input. bind is the
 * single place where views are resolved. It checks nine IDs, from buttonWrapper through
 * toAddressEt, and either returns a complete binding or throws naming the first absent one.
 * inflate only creates the view tree and delegates to bind.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solnonia.vtlib.R;

public final class DialogSendEmailBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton cancelBtn;

    @NonNull
    public final TextView commaHintTv;

    @NonNull
    public final TextInputEditText commentEt;

    @NonNull
    public final TextInputLayout commentWrapper;

    @NonNull
    public final TextInputLayout fromAddressWrapper;

    @NonNull
    public final MaterialButton okBtn;

    @NonNull
    public final TextInputEditText toAddressEt;

    @NonNull
    public static DialogSendEmailBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent and false, so the root is left unattached for the caller to
        // place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSendEmailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed so the inflater returns this layout's root, which bind then casts to
        // LinearLayout. When attachToParent is true, addView is called on parent, which must then
        // be non-null.
        View root = inflater.inflate(R.layout.dialog_send_email, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static DialogSendEmailBinding bind(@NonNull View view) {
        // Lookups go in a fixed order, and each one assigns id first. Example: if buttonWrapper,
        // cancelBtn and commaHintTv exist but commentEt does not, binding stops there with id set
        // to R.id.commentEt, and the remaining five IDs are not checked.
        int id = R.id.buttonWrapper;
        LinearLayout buttonWrapper = view.findViewById(id);
        if (buttonWrapper != null) {
            id = R.id.cancelBtn;
            MaterialButton cancelBtn = view.findViewById(id);
            if (cancelBtn != null) {
                id = R.id.commaHintTv;
                TextView commaHintTv = view.findViewById(id);
                if (commaHintTv != null) {
                    id = R.id.commentEt;
                    TextInputEditText commentEt = view.findViewById(id);
                    if (commentEt != null) {
                        id = R.id.commentWrapper;
                        TextInputLayout commentWrapper = view.findViewById(id);
                        if (commentWrapper != null) {
                            id = R.id.fromAddressEt;
                            TextInputEditText fromAddressEt = view.findViewById(id);
                            if (fromAddressEt != null) {
                                id = R.id.fromAddressWrapper;
                                TextInputLayout fromAddressWrapper = view.findViewById(id);
                                if (fromAddressWrapper != null) {
                                    id = R.id.okBtn;
                                    MaterialButton okBtn = view.findViewById(id);
                                    if (okBtn != null) {
                                        id = R.id.toAddressEt;
                                        TextInputEditText toAddressEt = view.findViewById(id);
                                        if (toAddressEt != null) {
                                            // All nine lookups passed. okBtn and cancelBtn are IDs
                                            // also used by other layouts, but findViewById
                                            // searches only the subtree of the view passed in, so
                                            // it finds the ones inside this root.
                                            return new DialogSendEmailBinding((LinearLayout)view, buttonWrapper, cancelBtn, commaHintTv, commentEt, commentWrapper, fromAddressEt, fromAddressWrapper, okBtn, toAddressEt);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The first failed lookup lands here, and its ID's resource name becomes part of the
        // exception message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    private DialogSendEmailBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout buttonWrapper, @NonNull MaterialButton cancelBtn, @NonNull TextView commaHintTv, @NonNull TextInputEditText commentEt, @NonNull TextInputLayout commentWrapper, @NonNull TextInputEditText fromAddressEt, @NonNull TextInputLayout fromAddressWrapper, @NonNull MaterialButton okBtn, @NonNull TextInputEditText toAddressEt) {
        this.rootView = rootView;
        this.cancelBtn = cancelBtn;
        this.commaHintTv = commaHintTv;
        this.commentEt = commentEt;
        this.commentWrapper = commentWrapper;
        this.fromAddressWrapper = fromAddressWrapper;
        this.okBtn = okBtn;
        this.toAddressEt = toAddressEt;
    }
}
