/*
 * Exposes the two message text views and the OK button of
 * R.layout.dialog_offduty_deferral_warning_message as final fields. Binding goes through bind,
 * either directly or via inflate. It succeeds only when each of the four IDs it checks resolves
 * inside the given root, and the first ID that does not is named in a thrown NullPointerException.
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

public final class DialogOffdutyDeferralWarningMessageBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView canOffDutyDeferralMessageToday;

    @NonNull
    public final TextView canOffDutyDeferralMessageYesterday;

    @NonNull
    public final MaterialButton okBtn;

    @NonNull
    public static DialogOffdutyDeferralWarningMessageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent and false, so the root is neither given parent-based layout
        // parameters nor attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogOffdutyDeferralWarningMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater returns the layout's own root because it is never asked to attach. The
        // attach happens separately, and when attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.dialog_offduty_deferral_warning_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static DialogOffdutyDeferralWarningMessageBinding bind(@NonNull View view) {
        // Order of checks: today's message, yesterday's message, title, OK button. Example: if the
        // title is absent, okBtn is never looked up, and id remains R.id.canOffDutyDeferralTitle.
        int id = R.id.canOffDutyDeferralMessageToday;
        TextView canOffDutyDeferralMessageToday = view.findViewById(id);
        if (canOffDutyDeferralMessageToday != null) {
            id = R.id.canOffDutyDeferralMessageYesterday;
            TextView canOffDutyDeferralMessageYesterday = view.findViewById(id);
            if (canOffDutyDeferralMessageYesterday != null) {
                id = R.id.canOffDutyDeferralTitle;
                TextView canOffDutyDeferralTitle = view.findViewById(id);
                if (canOffDutyDeferralTitle != null) {
                    id = R.id.okBtn;
                    MaterialButton okBtn = view.findViewById(id);
                    if (okBtn != null) {
                        // Every lookup succeeded. The view passed to bind must have a LinearLayout
                        // as its root, or this cast throws ClassCastException.
                        return new DialogOffdutyDeferralWarningMessageBinding((LinearLayout)view, canOffDutyDeferralMessageToday, canOffDutyDeferralMessageYesterday, canOffDutyDeferralTitle, okBtn);
                    }
                }
            }
        }

        // Reached from the first failed check; the exception message carries that ID's resource
        // name.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    private DialogOffdutyDeferralWarningMessageBinding(@NonNull LinearLayout rootView, @NonNull TextView canOffDutyDeferralMessageToday, @NonNull TextView canOffDutyDeferralMessageYesterday, @NonNull TextView canOffDutyDeferralTitle, @NonNull MaterialButton okBtn) {
        this.rootView = rootView;
        this.canOffDutyDeferralMessageToday = canOffDutyDeferralMessageToday;
        this.canOffDutyDeferralMessageYesterday = canOffDutyDeferralMessageYesterday;
        this.okBtn = okBtn;
    }
}
