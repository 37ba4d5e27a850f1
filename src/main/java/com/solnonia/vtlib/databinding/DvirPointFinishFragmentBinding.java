/*
 * Ties the views of the dvir_point_finish_fragment layout to typed fields so callers reach them
 * without repeated findViewById calls. inflate creates the layout and passes its root to bind.
 * bind checks, in a fixed order, that 24 child views exist, then builds the binding through the
 * private constructor, which keeps the root and a subset of the views as final fields.
 * Construction either yields a binding whose fields are all non-null or throws a
 * NullPointerException naming the first missing id, so no half-built binding is ever returned.
 * getRoot hands back the root RelativeLayout.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solnonia.vtlib.R;

public final class DvirPointFinishFragmentBinding {
    /**
     * The layout root passed to bind, cast to RelativeLayout; it is kept private and exposed only
     * through getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final MaterialButton btnFinish;

    @NonNull
    public final RadioButton conditionSatisfactory;

    @NonNull
    public final RadioButton conditionUnsatisfactory;

    @NonNull
    public final RadioButton defectsCorrected;

    @NonNull
    public final Button driverSigEditBtn;

    @NonNull
    public final RadioGroup dvirCondition;

    @NonNull
    public final TextInputEditText generalComment;

    @NonNull
    public final TextView inspElapsedTimeTv;

    @NonNull
    public final ImageView inspFinishSignatureIV;

    @NonNull
    public final TextView inspItemsInspectedTv;

    @NonNull
    public final LinearLayout inspItemsRemainingContainter;

    @NonNull
    public final ListView inspListMissed;

    @NonNull
    public final TextView inspRemainingItemsHeader;

    @NonNull
    public final TextView inspStartTimeTv;

    @NonNull
    public final TextInputEditText locationET;

    @NonNull
    public final RadioButton noDefectsFound;

    @NonNull
    public final TextInputEditText odometerET;

    @NonNull
    public final TextInputLayout odometerLabel;

    @NonNull
    public final NestedScrollView svFinishItems;

    /**
     * Receives every view bind found, in bind's lookup order, but stores only some of them.
     * equipmentTextInputLayout, inspListNoneTv, inspSignatureContainer, reviewingDriverSigLL and
     * textView3 have no field, yet bind still requires each of them, so removing any of them from
     * the layout makes binding fail.
     */
    private DvirPointFinishFragmentBinding(@NonNull RelativeLayout rootView,
            @NonNull MaterialButton btnFinish, @NonNull RadioButton conditionSatisfactory,
            @NonNull RadioButton conditionUnsatisfactory, @NonNull RadioButton defectsCorrected,
            @NonNull Button driverSigEditBtn, @NonNull RadioGroup dvirCondition,
            @NonNull TextInputLayout equipmentTextInputLayout,
            @NonNull TextInputEditText generalComment, @NonNull TextView inspElapsedTimeTv,
            @NonNull ImageView inspFinishSignatureIV, @NonNull TextView inspItemsInspectedTv,
            @NonNull LinearLayout inspItemsRemainingContainter, @NonNull ListView inspListMissed,
            @NonNull TextView inspListNoneTv, @NonNull TextView inspRemainingItemsHeader,
            @NonNull LinearLayout inspSignatureContainer, @NonNull TextView inspStartTimeTv,
            @NonNull TextInputEditText locationET, @NonNull RadioButton noDefectsFound,
            @NonNull TextInputEditText odometerET, @NonNull TextInputLayout odometerLabel,
            @NonNull LinearLayout reviewingDriverSigLL, @NonNull NestedScrollView svFinishItems,
            @NonNull TextView textView3) {
        this.rootView = rootView;
        this.btnFinish = btnFinish;
        this.conditionSatisfactory = conditionSatisfactory;
        this.conditionUnsatisfactory = conditionUnsatisfactory;
        this.defectsCorrected = defectsCorrected;
        this.driverSigEditBtn = driverSigEditBtn;
        this.dvirCondition = dvirCondition;
        this.generalComment = generalComment;
        this.inspElapsedTimeTv = inspElapsedTimeTv;
        this.inspFinishSignatureIV = inspFinishSignatureIV;
        this.inspItemsInspectedTv = inspItemsInspectedTv;
        this.inspItemsRemainingContainter = inspItemsRemainingContainter;
        this.inspListMissed = inspListMissed;
        this.inspRemainingItemsHeader = inspRemainingItemsHeader;
        this.inspStartTimeTv = inspStartTimeTv;
        this.locationET = locationET;
        this.noDefectsFound = noDefectsFound;
        this.odometerET = odometerET;
        this.odometerLabel = odometerLabel;
        this.svFinishItems = svFinishItems;
    }

    /**
     * Returns the same object that was passed to bind, so it is the inflated layout root and never
     * the parent given to inflate.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Always inflates with attachToRoot false and adds the view afterwards, because inflating with
     * true would return the parent instead of the layout root that bind must receive. When
     * attachToParent is true the parent must be non-null, since parent.addView is called on it
     * directly.
     */
    @NonNull
    public static DvirPointFinishFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dvir_point_finish_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required child by id, in the written order, inside the labelled block. The
     * first lookup that returns null breaks out of the block with id still set to that view's id,
     * and the code after the block turns it into the exception message. When all lookups succeed
     * the block returns, and the code after it never runs.
     */
    @NonNull
    public static DvirPointFinishFragmentBinding bind(@NonNull View rootView) {
        // Declared outside the block so the last assigned id survives the break. Each step sets id
        // before its lookup; skipping that assignment would make the error name the previous view.
        int id;
        missingId: {
            // Example: if conditionSatisfactory and locationET are both absent, the search stops
            // at conditionSatisfactory, so only it is reported and locationET is never looked up.
            id = R.id.btnFinish;
            MaterialButton btnFinish = rootView.findViewById(id);
            if (btnFinish == null) {
                break missingId;
            }

            id = R.id.conditionSatisfactory;
            RadioButton conditionSatisfactory = rootView.findViewById(id);
            if (conditionSatisfactory == null) {
                break missingId;
            }

            id = R.id.conditionUnsatisfactory;
            RadioButton conditionUnsatisfactory = rootView.findViewById(id);
            if (conditionUnsatisfactory == null) {
                break missingId;
            }

            id = R.id.defectsCorrected;
            RadioButton defectsCorrected = rootView.findViewById(id);
            if (defectsCorrected == null) {
                break missingId;
            }

            id = R.id.driverSigEditBtn;
            Button driverSigEditBtn = rootView.findViewById(id);
            if (driverSigEditBtn == null) {
                break missingId;
            }

            id = R.id.dvirCondition;
            RadioGroup dvirCondition = rootView.findViewById(id);
            if (dvirCondition == null) {
                break missingId;
            }

            // Required like the others, even though the binding keeps no field for it.
            id = R.id.equipmentTextInputLayout;
            TextInputLayout equipmentTextInputLayout = rootView.findViewById(id);
            if (equipmentTextInputLayout == null) {
                break missingId;
            }

            id = R.id.generalComment;
            TextInputEditText generalComment = rootView.findViewById(id);
            if (generalComment == null) {
                break missingId;
            }

            id = R.id.inspElapsedTimeTv;
            TextView inspElapsedTimeTv = rootView.findViewById(id);
            if (inspElapsedTimeTv == null) {
                break missingId;
            }

            id = R.id.inspFinishSignatureIV;
            ImageView inspFinishSignatureIV = rootView.findViewById(id);
            if (inspFinishSignatureIV == null) {
                break missingId;
            }

            id = R.id.inspItemsInspectedTv;
            TextView inspItemsInspectedTv = rootView.findViewById(id);
            if (inspItemsInspectedTv == null) {
                break missingId;
            }

            id = R.id.inspItemsRemainingContainter;
            LinearLayout inspItemsRemainingContainter = rootView.findViewById(id);
            if (inspItemsRemainingContainter == null) {
                break missingId;
            }

            id = R.id.inspListMissed;
            ListView inspListMissed = rootView.findViewById(id);
            if (inspListMissed == null) {
                break missingId;
            }

            // Another lookup that must succeed although its view is not stored on the binding.
            id = R.id.inspListNoneTv;
            TextView inspListNoneTv = rootView.findViewById(id);
            if (inspListNoneTv == null) {
                break missingId;
            }

            id = R.id.inspRemainingItemsHeader;
            TextView inspRemainingItemsHeader = rootView.findViewById(id);
            if (inspRemainingItemsHeader == null) {
                break missingId;
            }

            id = R.id.inspSignatureContainer;
            LinearLayout inspSignatureContainer = rootView.findViewById(id);
            if (inspSignatureContainer == null) {
                break missingId;
            }

            id = R.id.inspStartTimeTv;
            TextView inspStartTimeTv = rootView.findViewById(id);
            if (inspStartTimeTv == null) {
                break missingId;
            }

            id = R.id.locationET;
            TextInputEditText locationET = rootView.findViewById(id);
            if (locationET == null) {
                break missingId;
            }

            id = R.id.noDefectsFound;
            RadioButton noDefectsFound = rootView.findViewById(id);
            if (noDefectsFound == null) {
                break missingId;
            }

            id = R.id.odometerET;
            TextInputEditText odometerET = rootView.findViewById(id);
            if (odometerET == null) {
                break missingId;
            }

            id = R.id.odometerLabel;
            TextInputLayout odometerLabel = rootView.findViewById(id);
            if (odometerLabel == null) {
                break missingId;
            }

            // Also required without a field, as are inspSignatureContainer above and textView3
            // below.
            id = R.id.reviewingDriverSigLL;
            LinearLayout reviewingDriverSigLL = rootView.findViewById(id);
            if (reviewingDriverSigLL == null) {
                break missingId;
            }

            id = R.id.svFinishItems;
            NestedScrollView svFinishItems = rootView.findViewById(id);
            if (svFinishItems == null) {
                break missingId;
            }

            id = R.id.textView3;
            TextView textView3 = rootView.findViewById(id);
            if (textView3 == null) {
                break missingId;
            }

            // Reached only after all 24 lookups pass. The root cast happens here, so a root that
            // is not a RelativeLayout throws ClassCastException rather than the missing-view
            // error.
            return new DvirPointFinishFragmentBinding((RelativeLayout) rootView, btnFinish,
                    conditionSatisfactory, conditionUnsatisfactory, defectsCorrected,
                    driverSigEditBtn, dvirCondition, equipmentTextInputLayout, generalComment,
                    inspElapsedTimeTv, inspFinishSignatureIV, inspItemsInspectedTv,
                    inspItemsRemainingContainter, inspListMissed, inspListNoneTv,
                    inspRemainingItemsHeader, inspSignatureContainer, inspStartTimeTv, locationET,
                    noDefectsFound, odometerET, odometerLabel, reviewingDriverSigLL, svFinishItems,
                    textView3);
        }
        // getResourceName gives the package:type/entry form, so the message ends in something like
        // id/odometerET when that lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown instead of returning null, so the @NonNull result of
        // bind and inflate holds.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
