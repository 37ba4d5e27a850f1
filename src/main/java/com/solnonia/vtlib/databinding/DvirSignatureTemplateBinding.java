/*
 * Maps the four views of a signature layout onto typed fields. Only bind is offered: it checks the
 * views in a fixed order and either builds the binding or throws a NullPointerException naming the
 * first missing id.
 */
package com.solnonia.vtlib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solnonia.vtlib.R;

public final class DvirSignatureTemplateBinding {
    @NonNull
    public final TextView driverSignatureDateTV;

    @NonNull
    public final ImageView dvirSignatureIv;

    @NonNull
    public final TextView signatureLabelTv;

    @NonNull
    public final TextView signatureNameTV;

    /**
     * The root argument is only used for the cast in bind. No field or getter keeps it, so callers
     * must hold the root view themselves.
     */
    private DvirSignatureTemplateBinding(@NonNull LinearLayout rootView,
            @NonNull TextView driverSignatureDateTV, @NonNull ImageView dvirSignatureIv,
            @NonNull TextView signatureLabelTv, @NonNull TextView signatureNameTV) {
        this.driverSignatureDateTV = driverSignatureDateTV;
        this.dvirSignatureIv = dvirSignatureIv;
        this.signatureLabelTv = signatureLabelTv;
        this.signatureNameTV = signatureNameTV;
    }

    /**
     * Runs four lookups in order and stops at the first null. Once all pass, the root is cast to
     * LinearLayout, so any other root type throws ClassCastException.
     */
    @NonNull
    public static DvirSignatureTemplateBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.driverSignatureDateTV;
            TextView driverSignatureDateTV = rootView.findViewById(id);
            if (driverSignatureDateTV == null) {
                break missingId;
            }

            id = R.id.dvirSignatureIv;
            ImageView dvirSignatureIv = rootView.findViewById(id);
            if (dvirSignatureIv == null) {
                break missingId;
            }

            id = R.id.signatureLabelTv;
            TextView signatureLabelTv = rootView.findViewById(id);
            if (signatureLabelTv == null) {
                break missingId;
            }

            id = R.id.signatureNameTV;
            TextView signatureNameTV = rootView.findViewById(id);
            if (signatureNameTV == null) {
                break missingId;
            }

            return new DvirSignatureTemplateBinding((LinearLayout) rootView,
                    driverSignatureDateTV, dvirSignatureIv, signatureLabelTv, signatureNameTV);
        }
        // Resolves the id left by the failed lookup into its full resource name, such as one
        // ending in id/signatureNameTV.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
