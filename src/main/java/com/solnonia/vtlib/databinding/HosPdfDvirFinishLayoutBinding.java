/*
 * Wraps the views of the hos_pdf_dvir_finish_layout resource so callers can reach them through
 * typed final fields instead of repeated lookups. Either inflate overload produces the root view
 * and hands it to bind. bind looks up each required child by id, wraps three remarks sub-layouts
 * and three signature sub-layouts in their own binding types, and calls the private constructor
 * only when every lookup succeeded. Instances hold no state beyond the references captured at bind
 * time, so a binding stays tied to the one view tree it was built from.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonia.vtlib.R;

/**
 * Public fields are final and assigned once by the private constructor, which only bind calls, so
 * every instance a caller holds has each view-typed field non-null.
 */
public final class HosPdfDvirFinishLayoutBinding {
    public final DvirPdfRemarksTemplateBinding driverRemarks;
    public final ImageView dvirConditionSatisfactoryIv;
    public final ImageView dvirConditionUnsatisfactoryIv;
    public final ImageView dvirDefectsCorrectedIv;
    /**
     * Each of the three signature fields is built from a different child container, all with the
     * same binding type.
     */
    public final DvirSignatureTemplateBinding dvirDriverSigLL;
    public final DvirSignatureTemplateBinding dvirMechanicSigLL;
    public final ImageView dvirNoDefectFoundIv;
    public final DvirSignatureTemplateBinding dvirReviewingDriverSigLL;
    public final TextView dvirSignatureDateTv;
    public final TextView governmentNoticeTV;
    public final DvirPdfRemarksTemplateBinding mechanicRemarks;
    /**
     * Held as a LinearLayout, so bind's cast throws ClassCastException if the layout gives this id
     * to a view of another class.
     */
    public final LinearLayout noDefectsFoundChk;
    /**
     * Private and exposed only through getRoot; it is the same object that was passed to bind,
     * cast to LinearLayout.
     */
    private final LinearLayout rootView;
    public final DvirPdfRemarksTemplateBinding reviewerRemarks;

    /**
     * Takes arguments in exactly the order bind passes them; bind supplies the same object for
     * both rootView and rootLayout.
     */
    private HosPdfDvirFinishLayoutBinding(LinearLayout rootView, DvirPdfRemarksTemplateBinding driverRemarks, ImageView dvirConditionSatisfactoryIv, ImageView dvirConditionUnsatisfactoryIv, ImageView dvirDefectsCorrectedIv, DvirSignatureTemplateBinding dvirDriverSigLL, DvirSignatureTemplateBinding dvirMechanicSigLL, ImageView dvirNoDefectFoundIv, DvirSignatureTemplateBinding dvirReviewingDriverSigLL, TextView dvirSignatureDateTv, TextView governmentNoticeTV, LinearLayout rootLayout, DvirPdfRemarksTemplateBinding mechanicRemarks, LinearLayout noDefectsFoundChk, DvirPdfRemarksTemplateBinding reviewerRemarks) {
        this.rootView = rootView;
        this.driverRemarks = driverRemarks;
        this.dvirConditionSatisfactoryIv = dvirConditionSatisfactoryIv;
        this.dvirConditionUnsatisfactoryIv = dvirConditionUnsatisfactoryIv;
        this.dvirDefectsCorrectedIv = dvirDefectsCorrectedIv;
        this.dvirDriverSigLL = dvirDriverSigLL;
        this.dvirMechanicSigLL = dvirMechanicSigLL;
        this.dvirNoDefectFoundIv = dvirNoDefectFoundIv;
        this.dvirReviewingDriverSigLL = dvirReviewingDriverSigLL;
        this.dvirSignatureDateTv = dvirSignatureDateTv;
        this.governmentNoticeTV = governmentNoticeTV;
        this.mechanicRemarks = mechanicRemarks;
        this.noDefectsFoundChk = noDefectsFoundChk;
        this.reviewerRemarks = reviewerRemarks;
    }

    /**
     * Returns the view given to bind, which after inflate is the freshly inflated layout root and
     * not the parent.
     */
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent, so the root is left detached and gets no layout params from any
     * container.
     */
    public static HosPdfDvirFinishLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Passing the parent while attachToRoot is false lets LayoutInflater build layout params
     * matching the parent's type without adding the view; the explicit addView then attaches it
     * only when asked. With attachToParent true, viewGroup must be non-null or the addView call
     * throws.
     */
    public static HosPdfDvirFinishLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.hos_pdf_dvir_finish_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        // Binding runs after any attach, so a missing required id throws with the new view already
        // added to viewGroup.
        return bind(root);
    }

    /**
     * Checks each required id in a fixed order and stops at the first one that is absent; id
     * always holds the last id tried, and the final throw reports it. Example: if every view up to
     * dvirMechanicSigLL is present but that one is absent, the chain exits at that check with id
     * equal to R.id.dvirMechanicSigLL, and the message names that resource.
     */
    public static HosPdfDvirFinishLayoutBinding bind(View view) {
        int id = R.id.driverRemarks;
        View driverRemarksView = view.findViewById(id);
        if (driverRemarksView != null) {
            // Each nested binding is built as soon as its container is found, before the remaining
            // ids are checked.
            DvirPdfRemarksTemplateBinding driverRemarks = DvirPdfRemarksTemplateBinding.bind(driverRemarksView);
            id = R.id.dvirConditionSatisfactoryIv;
            ImageView dvirConditionSatisfactoryIv = (ImageView) view.findViewById(id);
            if (dvirConditionSatisfactoryIv != null) {
                id = R.id.dvirConditionUnsatisfactoryIv;
                ImageView dvirConditionUnsatisfactoryIv = (ImageView) view.findViewById(id);
                if (dvirConditionUnsatisfactoryIv != null) {
                    id = R.id.dvirDefectsCorrectedIv;
                    ImageView dvirDefectsCorrectedIv = (ImageView) view.findViewById(id);
                    if (dvirDefectsCorrectedIv != null) {
                        id = R.id.dvirDriverSigLL;
                        View dvirDriverSigView = view.findViewById(id);
                        if (dvirDriverSigView != null) {
                            DvirSignatureTemplateBinding dvirDriverSigLL = DvirSignatureTemplateBinding.bind(dvirDriverSigView);
                            id = R.id.dvirMechanicSigLL;
                            View dvirMechanicSigView = view.findViewById(id);
                            if (dvirMechanicSigView != null) {
                                DvirSignatureTemplateBinding dvirMechanicSigLL = DvirSignatureTemplateBinding.bind(dvirMechanicSigView);
                                id = R.id.dvirNoDefectFoundIv;
                                ImageView dvirNoDefectFoundIv = (ImageView) view.findViewById(id);
                                if (dvirNoDefectFoundIv != null) {
                                    id = R.id.dvirReviewingDriverSigLL;
                                    View dvirReviewingDriverSigView = view.findViewById(id);
                                    if (dvirReviewingDriverSigView != null) {
                                        DvirSignatureTemplateBinding dvirReviewingDriverSigLL = DvirSignatureTemplateBinding.bind(dvirReviewingDriverSigView);
                                        id = R.id.dvirSignatureDateTv;
                                        TextView dvirSignatureDateTv = (TextView) view.findViewById(id);
                                        if (dvirSignatureDateTv != null) {
                                            id = R.id.governmentNoticeTV;
                                            TextView governmentNoticeTV = (TextView) view.findViewById(id);
                                            if (governmentNoticeTV != null) {
                                                // The root is cast only after ten lookups have
                                                // succeeded. A root that is not a LinearLayout
                                                // throws ClassCastException here rather than the
                                                // missing-view exception.
                                                LinearLayout rootView = (LinearLayout) view;
                                                id = R.id.mechanicRemarks;
                                                View mechanicRemarksView = view.findViewById(id);
                                                if (mechanicRemarksView != null) {
                                                    DvirPdfRemarksTemplateBinding mechanicRemarks = DvirPdfRemarksTemplateBinding.bind(mechanicRemarksView);
                                                    id = R.id.noDefectsFoundChk;
                                                    LinearLayout noDefectsFoundChk = (LinearLayout) view.findViewById(id);
                                                    if (noDefectsFoundChk != null) {
                                                        id = R.id.reviewerRemarks;
                                                        View reviewerRemarksView = view.findViewById(id);
                                                        if (reviewerRemarksView != null) {
                                                            // reviewerRemarks is wrapped inline as the last
                                                            // argument, and rootView is passed twice to fill
                                                            // both root parameters.
                                                            return new HosPdfDvirFinishLayoutBinding(rootView, driverRemarks, dvirConditionSatisfactoryIv, dvirConditionUnsatisfactoryIv, dvirDefectsCorrectedIv, dvirDriverSigLL, dvirMechanicSigLL, dvirNoDefectFoundIv, dvirReviewingDriverSigLL, dvirSignatureDateTv, governmentNoticeTV, rootView, mechanicRemarks, noDefectsFoundChk, DvirPdfRemarksTemplateBinding.bind(reviewerRemarksView));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName resolves id against the view's
        // resources, and the message carries that name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
