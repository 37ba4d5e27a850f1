/*
 * Maps the views of a row layout onto typed fields, including three nested
 * DvirCommentCardViewBinding objects for the included comment cards. Only bind is offered, so
 * callers inflate the row themselves and pass its root. bind checks the required children in a
 * fixed order and wraps each included card in its own nested binding once that card's view is
 * found. It throws a NullPointerException naming the first missing id, and dvirUpdates is the one
 * view allowed to be absent. The root must be a FlexboxLayout and is exposed both through getRoot
 * and as itemLayout.
 */
package com.solnonia.vtlib.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.form.view.TriStateFailButton;
import com.solnonia.vtlib.form.view.TriStateNaButton;
import com.solnonia.vtlib.form.view.TriStatePassButton;

public final class DvirPointRowV2Binding {
    /**
     * The row root; the same object is also stored in itemLayout.
     */
    @NonNull
    private final FlexboxLayout rootView;

    @NonNull
    public final MaterialButton btnAddPhotos;

    /**
     * A nested binding, not a view. It is built from the included card's root after bind confirms
     * that view exists.
     */
    @NonNull
    public final DvirCommentCardViewBinding driverCommentCard;

    @NonNull
    public final TextInputEditText dvirPointCommentEt;

    @NonNull
    public final TextView dvirPointNameTv;

    @NonNull
    public final TriStateFailButton failPointBtn;

    @NonNull
    public final TextView issuesfromLastHeader;

    @NonNull
    public final FlexboxLayout issuesfromLastLabel;

    /**
     * The row root itself, cast in bind, so it and getRoot() return the same FlexboxLayout rather
     * than a child.
     */
    @NonNull
    public final FlexboxLayout itemLayout;

    /**
     * Bound separately from driverCommentCard and reviewerCommentCard, each from its own included
     * view.
     */
    @NonNull
    public final DvirCommentCardViewBinding mechanicCommentCard;

    @NonNull
    public final TriStateNaButton naPointBtn;

    @NonNull
    public final TriStatePassButton passPointBtn;

    @NonNull
    public final RadioGroup radioGroup1;

    @NonNull
    public final DvirCommentCardViewBinding reviewerCommentCard;

    @NonNull
    public final RelativeLayout severityWrapper;

    @NonNull
    public final Spinner spnSeverity;

    @NonNull
    public final TextView txtImageCount;

    private DvirPointRowV2Binding(@NonNull FlexboxLayout rootView,
            @NonNull MaterialButton btnAddPhotos, @NonNull LinearLayout buttonContainer,
            @NonNull DvirCommentCardViewBinding driverCommentCard,
            @NonNull LinearLayout dvirAddCommentPhotoWrapper,
            @NonNull TextInputEditText dvirPointCommentEt, @NonNull TextView dvirPointNameTv,
            @Nullable TextView dvirUpdates, @NonNull TriStateFailButton failPointBtn,
            @NonNull LinearLayout issuesFromLastWrapper, @NonNull TextView issuesfromLastHeader,
            @NonNull FlexboxLayout issuesfromLastLabel, @NonNull FlexboxLayout itemLayout,
            @NonNull DvirCommentCardViewBinding mechanicCommentCard,
            @NonNull TriStateNaButton naPointBtn, @NonNull RadioButton noUpdate,
            @NonNull TriStatePassButton passPointBtn, @NonNull RadioGroup radioGroup1,
            @NonNull RadioButton repairsMade, @NonNull RadioButton repairsNotNeeded,
            @NonNull DvirCommentCardViewBinding reviewerCommentCard,
            @NonNull RelativeLayout severityWrapper, @NonNull Spinner spnSeverity,
            @NonNull TextView txtImageCount) {
        this.rootView = rootView;
        this.btnAddPhotos = btnAddPhotos;
        this.driverCommentCard = driverCommentCard;
        this.dvirPointCommentEt = dvirPointCommentEt;
        this.dvirPointNameTv = dvirPointNameTv;
        this.failPointBtn = failPointBtn;
        this.issuesfromLastHeader = issuesfromLastHeader;
        this.issuesfromLastLabel = issuesfromLastLabel;
        this.itemLayout = itemLayout;
        this.mechanicCommentCard = mechanicCommentCard;
        this.naPointBtn = naPointBtn;
        this.passPointBtn = passPointBtn;
        this.radioGroup1 = radioGroup1;
        this.reviewerCommentCard = reviewerCommentCard;
        this.severityWrapper = severityWrapper;
        this.spnSeverity = spnSeverity;
        this.txtImageCount = txtImageCount;
    }

    @NonNull
    public FlexboxLayout getRoot() {
        return rootView;
    }

    /**
     * Checks the required children in the written order. The first null breaks out of the labelled
     * block with id still on that view, and the code after the block reports it. Included cards
     * are found as plain Views and only then wrapped by DvirCommentCardViewBinding.bind, so a
     * missing card is reported here under the card's own id.
     */
    @NonNull
    public static DvirPointRowV2Binding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btnAddPhotos;
            MaterialButton btnAddPhotos = rootView.findViewById(id);
            if (btnAddPhotos == null) {
                break missingId;
            }

            id = R.id.buttonContainer;
            LinearLayout buttonContainer = rootView.findViewById(id);
            if (buttonContainer == null) {
                break missingId;
            }

            id = R.id.driverCommentCard;
            // Typed as View because only the included card's root is needed here; its contents are
            // handled by the nested binding below.
            View driverCommentCard = rootView.findViewById(id);
            if (driverCommentCard == null) {
                break missingId;
            }
            // Created right after the null check, so the nested binding is only attempted for a
            // card that exists.
            DvirCommentCardViewBinding binding_driverCommentCard = DvirCommentCardViewBinding.bind(driverCommentCard);

            id = R.id.dvirAddCommentPhotoWrapper;
            LinearLayout dvirAddCommentPhotoWrapper = rootView.findViewById(id);
            if (dvirAddCommentPhotoWrapper == null) {
                break missingId;
            }

            id = R.id.dvirPointCommentEt;
            TextInputEditText dvirPointCommentEt = rootView.findViewById(id);
            if (dvirPointCommentEt == null) {
                break missingId;
            }

            id = R.id.dvirPointNameTv;
            TextView dvirPointNameTv = rootView.findViewById(id);
            if (dvirPointNameTv == null) {
                break missingId;
            }

            // Optional view: may be absent in some layout variants
            TextView dvirUpdates = rootView.findViewById(R.id.dvirUpdates);

            // The optional dvirUpdates lookup above never assigns id, so its absence cannot reach
            // the exception, and id still holds dvirPointNameTv's value until this line.
            id = R.id.failPointBtn;
            TriStateFailButton failPointBtn = rootView.findViewById(id);
            if (failPointBtn == null) {
                break missingId;
            }

            id = R.id.issuesFromLastWrapper;
            LinearLayout issuesFromLastWrapper = rootView.findViewById(id);
            if (issuesFromLastWrapper == null) {
                break missingId;
            }

            id = R.id.issuesfromLastHeader;
            TextView issuesfromLastHeader = rootView.findViewById(id);
            if (issuesfromLastHeader == null) {
                break missingId;
            }

            id = R.id.issuesfromLastLabel;
            FlexboxLayout issuesfromLastLabel = rootView.findViewById(id);
            if (issuesfromLastLabel == null) {
                break missingId;
            }

            // The root is cast here, midway through, so a root that is not a FlexboxLayout throws
            // ClassCastException before mechanicCommentCard and the later views are searched.
            FlexboxLayout itemLayout = (FlexboxLayout) rootView;

            id = R.id.mechanicCommentCard;
            View mechanicCommentCard = rootView.findViewById(id);
            if (mechanicCommentCard == null) {
                break missingId;
            }
            // Built the same way as the driver card, giving a separate binding object for this
            // card.
            DvirCommentCardViewBinding binding_mechanicCommentCard = DvirCommentCardViewBinding.bind(mechanicCommentCard);

            id = R.id.naPointBtn;
            TriStateNaButton naPointBtn = rootView.findViewById(id);
            if (naPointBtn == null) {
                break missingId;
            }

            id = R.id.noUpdate;
            RadioButton noUpdate = rootView.findViewById(id);
            if (noUpdate == null) {
                break missingId;
            }

            id = R.id.passPointBtn;
            TriStatePassButton passPointBtn = rootView.findViewById(id);
            if (passPointBtn == null) {
                break missingId;
            }

            id = R.id.radioGroup1;
            RadioGroup radioGroup1 = rootView.findViewById(id);
            if (radioGroup1 == null) {
                break missingId;
            }

            // repairsMade, repairsNotNeeded and noUpdate must all be present, even though the
            // binding keeps none of them.
            id = R.id.repairsMade;
            RadioButton repairsMade = rootView.findViewById(id);
            if (repairsMade == null) {
                break missingId;
            }

            id = R.id.repairsNotNeeded;
            RadioButton repairsNotNeeded = rootView.findViewById(id);
            if (repairsNotNeeded == null) {
                break missingId;
            }

            id = R.id.reviewerCommentCard;
            View reviewerCommentCard = rootView.findViewById(id);
            if (reviewerCommentCard == null) {
                break missingId;
            }
            // Third nested binding, again made only after its card view was found.
            DvirCommentCardViewBinding binding_reviewerCommentCard = DvirCommentCardViewBinding.bind(reviewerCommentCard);

            id = R.id.severityWrapper;
            RelativeLayout severityWrapper = rootView.findViewById(id);
            if (severityWrapper == null) {
                break missingId;
            }

            id = R.id.spnSeverity;
            Spinner spnSeverity = rootView.findViewById(id);
            if (spnSeverity == null) {
                break missingId;
            }

            id = R.id.txtImageCount;
            TextView txtImageCount = rootView.findViewById(id);
            if (txtImageCount == null) {
                break missingId;
            }

            // Reached only when every required lookup passed; dvirUpdates may still be null here.
            return new DvirPointRowV2Binding((FlexboxLayout) rootView, btnAddPhotos, buttonContainer,
                    binding_driverCommentCard, dvirAddCommentPhotoWrapper, dvirPointCommentEt,
                    dvirPointNameTv, dvirUpdates, failPointBtn, issuesFromLastWrapper,
                    issuesfromLastHeader, issuesfromLastLabel, itemLayout, binding_mechanicCommentCard,
                    naPointBtn, noUpdate, passPointBtn, radioGroup1, repairsMade, repairsNotNeeded,
                    binding_reviewerCommentCard, severityWrapper, spnSeverity, txtImageCount);
        }
        // Turns the last assigned id into its package:type/entry name for the message, for example
        // one ending in id/spnSeverity.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
