/*
 * Binds the views of the dvir_summary_fragment layout to typed fields, so callers reach them
 * without repeated findViewById calls. Callers get an instance from inflate, which builds the view
 * tree and then calls bind, or from bind directly on a view tree that already exists. bind looks
 * up every required id in a fixed order, wraps the three comment-card subtrees in their own
 * DvirCommentCardViewBinding objects, and passes everything to the private constructor. If any
 * required view is absent, no binding is returned and a NullPointerException names the first
 * missing id. After construction the instance only holds final references; it keeps no other
 * state.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.solnonia.vtlib.R;

public final class DvirSummaryFragmentBinding {
  /**
   * Root of the bound tree, returned by getRoot. It is always a RelativeLayout because bind casts
   * the root view to that type before construction; any other root type fails with a
   * ClassCastException in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView carrierDotNumberTv;

  @NonNull
  public final TextView carrierTv;

  @NonNull
  public final TextView certifiedTv;

  @NonNull
  public final TextView certifyMessageTv;

  @NonNull
  public final TextView certifyTV;

  @NonNull
  public final TextView conditionTV;

  /**
   * Nested binding built from the included comment-card view with DvirCommentCardViewBinding.bind,
   * so that card's children are reached through this object rather than through fields here. The
   * mechanic and reviewer cards below are built the same way.
   */
  @NonNull
  public final DvirCommentCardViewBinding driverGeneralCommentCard;

  @NonNull
  public final TextView driverTv;

  @NonNull
  public final TextView equipmentIdTv;

  @NonNull
  public final TextView equipmentLicenseJurisdictionTv;

  @NonNull
  public final TextView initialInspectionDateTV;

  @NonNull
  public final TextView initialNameTypeTv;

  @NonNull
  public final TextView inspectorNameTV;

  @NonNull
  public final TextView issuesReportedHeader;

  @NonNull
  public final TextView licensePlateTv;

  @NonNull
  public final TextView locationTv;

  @NonNull
  public final DvirCommentCardViewBinding mechanicGeneralCommentCard;

  @NonNull
  public final TextView mechanicInspectionDateTV;

  /**
   * Exposed together with mechanicInspectionDateTV, whereas the matching
   * initialInspectionDateWrapper is only required to exist and gets no field.
   */
  @NonNull
  public final FlexboxLayout mechanicInspectionDateWrapper;

  @NonNull
  public final TextView mechanicNameTypeTv;

  /**
   * noBtn and okBtn are the only MaterialButton views bind looks up; both must be present.
   */
  @NonNull
  public final MaterialButton noBtn;

  @NonNull
  public final TextView odometerTv;

  @NonNull
  public final MaterialButton okBtn;

  /**
   * A LinearLayout, not a list widget, so any rows placed in it are child views added to it
   * directly.
   */
  @NonNull
  public final LinearLayout reportedIssuesLV;

  @NonNull
  public final DvirCommentCardViewBinding reviewerGeneralCommentCard;

  @NonNull
  public final TextView reviewerInspectionDateTV;

  @NonNull
  public final FlexboxLayout reviewerInspectionDateWrapper;

  @NonNull
  public final TextView reviewerNameTypeTv;

  @NonNull
  public final ImageView signatureIV;

  @NonNull
  public final TextView summaryTitle;

  @NonNull
  public final TextView vinTv;

  /**
   * Receives every view bind found, including labels, headers, summaryDesc, dvirCertifyWrapper,
   * reportedIssuesWrapper and initialInspectionDateWrapper, but stores only the parameters that
   * have a matching field. The rest are required to exist in the layout and are not reachable from
   * the binding. Being private, the constructor can only be reached through bind, which guarantees
   * that no argument is null.
   */
  private DvirSummaryFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView carrierDotNumberLabel, @NonNull TextView carrierDotNumberTv,
      @NonNull TextView carrierLabel, @NonNull TextView carrierTv,
      @NonNull TextView certifiedLabel, @NonNull TextView certifiedTv,
      @NonNull TextView certifyMessageTv, @NonNull TextView certifyTV,
      @NonNull TextView conditionTV, @NonNull DvirCommentCardViewBinding driverGeneralCommentCard,
      @NonNull TextView driverLabel, @NonNull TextView driverTv,
      @NonNull LinearLayout dvirCertifyWrapper, @NonNull TextView equipmentIdLabel,
      @NonNull TextView equipmentIdTv, @NonNull TextView equipmentLicenseJurisdictionLabel,
      @NonNull TextView equipmentLicenseJurisdictionTv, @NonNull TextView generalCommentHeader,
      @NonNull TextView initialInspectionDateTV,
      @NonNull FlexboxLayout initialInspectionDateWrapper, @NonNull TextView initialNameTypeTv,
      @NonNull TextView inspectionResultsHeader, @NonNull TextView inspectorNameTV,
      @NonNull TextView issuesReportedHeader, @NonNull TextView licensePlateLabel,
      @NonNull TextView licensePlateTv, @NonNull TextView locationLabel,
      @NonNull TextView locationTv,
      @NonNull DvirCommentCardViewBinding mechanicGeneralCommentCard,
      @NonNull TextView mechanicInspectionDateTV,
      @NonNull FlexboxLayout mechanicInspectionDateWrapper, @NonNull TextView mechanicNameTypeTv,
      @NonNull MaterialButton noBtn, @NonNull TextView odometerLabel,
      @NonNull TextView odometerTv, @NonNull MaterialButton okBtn,
      @NonNull LinearLayout reportedIssuesLV, @NonNull LinearLayout reportedIssuesWrapper,
      @NonNull DvirCommentCardViewBinding reviewerGeneralCommentCard,
      @NonNull TextView reviewerInspectionDateTV,
      @NonNull FlexboxLayout reviewerInspectionDateWrapper, @NonNull TextView reviewerNameTypeTv,
      @NonNull ImageView signatureIV, @NonNull TextView summaryDesc,
      @NonNull TextView summaryTitle, @NonNull TextView vinLabel, @NonNull TextView vinTv) {
    // Plain reference copies; no view is changed here, so the order of assignments has no effect.
    this.rootView = rootView;
    this.carrierDotNumberTv = carrierDotNumberTv;
    this.carrierTv = carrierTv;
    this.certifiedTv = certifiedTv;
    this.certifyMessageTv = certifyMessageTv;
    this.certifyTV = certifyTV;
    this.conditionTV = conditionTV;
    this.driverGeneralCommentCard = driverGeneralCommentCard;
    this.driverTv = driverTv;
    this.equipmentIdTv = equipmentIdTv;
    this.equipmentLicenseJurisdictionTv = equipmentLicenseJurisdictionTv;
    this.initialInspectionDateTV = initialInspectionDateTV;
    this.initialNameTypeTv = initialNameTypeTv;
    this.inspectorNameTV = inspectorNameTV;
    this.issuesReportedHeader = issuesReportedHeader;
    this.licensePlateTv = licensePlateTv;
    this.locationTv = locationTv;
    this.mechanicGeneralCommentCard = mechanicGeneralCommentCard;
    this.mechanicInspectionDateTV = mechanicInspectionDateTV;
    this.mechanicInspectionDateWrapper = mechanicInspectionDateWrapper;
    this.mechanicNameTypeTv = mechanicNameTypeTv;
    this.noBtn = noBtn;
    this.odometerTv = odometerTv;
    this.okBtn = okBtn;
    this.reportedIssuesLV = reportedIssuesLV;
    this.reviewerGeneralCommentCard = reviewerGeneralCommentCard;
    this.reviewerInspectionDateTV = reviewerInspectionDateTV;
    this.reviewerInspectionDateWrapper = reviewerInspectionDateWrapper;
    this.reviewerNameTypeTv = reviewerNameTypeTv;
    this.signatureIV = signatureIV;
    this.summaryTitle = summaryTitle;
    this.vinTv = vinTv;
  }

  /**
   * Returns the same RelativeLayout on every call, which is the view a fragment would hand back as
   * its content view.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a fresh tree for this layout and binds it. The parent is always passed to the
   * inflater, even when attachToParent is false, so it must be a real ViewGroup.
   */
  @NonNull
  public static DvirSummaryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the tree, but a non-null parent still lets
    // it build layout params of the parent's type for the new root.
    View root = inflater.inflate(R.layout.dvir_summary_fragment, parent, false);
    // Attaching is done by hand here, so with attachToParent true the root is added as the
    // parent's last child before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the new tree whether or not it was attached. If a required view is missing, the
    // exception is thrown after any addView above, so the parent keeps the unbound tree.
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a RelativeLayout and whose descendants carry all the ids
   * below. findViewById searches the root and all its descendants, so the views may sit at any
   * depth.
   */
  @NonNull
  public static DvirSummaryFragmentBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block and report its resource name.
    int id;
    // The labeled block replaces one null check per field with a single exit. Each lookup first
    // writes its id into id, so when a break leaves the block, id still holds the id that failed.
    // Reaching the end of the block means every lookup succeeded, and the return ends the method.
    missingId: {
      // The lookups run in this fixed order and stop at the first null. If both certifiedTv and
      // vinTv are missing, only certifiedTv is reported, because its lookup comes first.
      id = R.id.carrierDotNumberLabel;
      TextView carrierDotNumberLabel = rootView.findViewById(id);
      if (carrierDotNumberLabel == null) {
        break missingId;
      }

      id = R.id.carrierDotNumberTv;
      TextView carrierDotNumberTv = rootView.findViewById(id);
      if (carrierDotNumberTv == null) {
        break missingId;
      }

      id = R.id.carrierLabel;
      TextView carrierLabel = rootView.findViewById(id);
      if (carrierLabel == null) {
        break missingId;
      }

      id = R.id.carrierTv;
      TextView carrierTv = rootView.findViewById(id);
      if (carrierTv == null) {
        break missingId;
      }

      id = R.id.certifiedLabel;
      TextView certifiedLabel = rootView.findViewById(id);
      if (certifiedLabel == null) {
        break missingId;
      }

      id = R.id.certifiedTv;
      TextView certifiedTv = rootView.findViewById(id);
      if (certifiedTv == null) {
        break missingId;
      }

      id = R.id.certifyMessageTv;
      TextView certifyMessageTv = rootView.findViewById(id);
      if (certifyMessageTv == null) {
        break missingId;
      }

      id = R.id.certifyTV;
      TextView certifyTV = rootView.findViewById(id);
      if (certifyTV == null) {
        break missingId;
      }

      id = R.id.conditionTV;
      TextView conditionTV = rootView.findViewById(id);
      if (conditionTV == null) {
        break missingId;
      }

      // The included card is fetched as a plain View because only its id is needed here. It is
      // wrapped at once by the card's own bind, before any later lookup runs.
      id = R.id.driverGeneralCommentCard;
      View driverGeneralCommentCard = rootView.findViewById(id);
      if (driverGeneralCommentCard == null) {
        break missingId;
      }
      DvirCommentCardViewBinding binding_driverGeneralCommentCard = DvirCommentCardViewBinding.bind(driverGeneralCommentCard);

      id = R.id.driverLabel;
      TextView driverLabel = rootView.findViewById(id);
      if (driverLabel == null) {
        break missingId;
      }

      id = R.id.driverTv;
      TextView driverTv = rootView.findViewById(id);
      if (driverTv == null) {
        break missingId;
      }

      // Looked up only to enforce that it exists; the constructor receives it but keeps no field
      // for it.
      id = R.id.dvirCertifyWrapper;
      LinearLayout dvirCertifyWrapper = rootView.findViewById(id);
      if (dvirCertifyWrapper == null) {
        break missingId;
      }

      id = R.id.equipmentIdLabel;
      TextView equipmentIdLabel = rootView.findViewById(id);
      if (equipmentIdLabel == null) {
        break missingId;
      }

      id = R.id.equipmentIdTv;
      TextView equipmentIdTv = rootView.findViewById(id);
      if (equipmentIdTv == null) {
        break missingId;
      }

      id = R.id.equipmentLicenseJurisdictionLabel;
      TextView equipmentLicenseJurisdictionLabel = rootView.findViewById(id);
      if (equipmentLicenseJurisdictionLabel == null) {
        break missingId;
      }

      id = R.id.equipmentLicenseJurisdictionTv;
      TextView equipmentLicenseJurisdictionTv = rootView.findViewById(id);
      if (equipmentLicenseJurisdictionTv == null) {
        break missingId;
      }

      id = R.id.generalCommentHeader;
      TextView generalCommentHeader = rootView.findViewById(id);
      if (generalCommentHeader == null) {
        break missingId;
      }

      id = R.id.initialInspectionDateTV;
      TextView initialInspectionDateTV = rootView.findViewById(id);
      if (initialInspectionDateTV == null) {
        break missingId;
      }

      id = R.id.initialInspectionDateWrapper;
      FlexboxLayout initialInspectionDateWrapper = rootView.findViewById(id);
      if (initialInspectionDateWrapper == null) {
        break missingId;
      }

      id = R.id.initialNameTypeTv;
      TextView initialNameTypeTv = rootView.findViewById(id);
      if (initialNameTypeTv == null) {
        break missingId;
      }

      id = R.id.inspectionResultsHeader;
      TextView inspectionResultsHeader = rootView.findViewById(id);
      if (inspectionResultsHeader == null) {
        break missingId;
      }

      id = R.id.inspectorNameTV;
      TextView inspectorNameTV = rootView.findViewById(id);
      if (inspectorNameTV == null) {
        break missingId;
      }

      id = R.id.issuesReportedHeader;
      TextView issuesReportedHeader = rootView.findViewById(id);
      if (issuesReportedHeader == null) {
        break missingId;
      }

      id = R.id.licensePlateLabel;
      TextView licensePlateLabel = rootView.findViewById(id);
      if (licensePlateLabel == null) {
        break missingId;
      }

      id = R.id.licensePlateTv;
      TextView licensePlateTv = rootView.findViewById(id);
      if (licensePlateTv == null) {
        break missingId;
      }

      id = R.id.locationLabel;
      TextView locationLabel = rootView.findViewById(id);
      if (locationLabel == null) {
        break missingId;
      }

      id = R.id.locationTv;
      TextView locationTv = rootView.findViewById(id);
      if (locationTv == null) {
        break missingId;
      }

      // Same handling as the driver card: presence check first, then wrapping in a separate
      // DvirCommentCardViewBinding.
      id = R.id.mechanicGeneralCommentCard;
      View mechanicGeneralCommentCard = rootView.findViewById(id);
      if (mechanicGeneralCommentCard == null) {
        break missingId;
      }
      DvirCommentCardViewBinding binding_mechanicGeneralCommentCard = DvirCommentCardViewBinding.bind(mechanicGeneralCommentCard);

      id = R.id.mechanicInspectionDateTV;
      TextView mechanicInspectionDateTV = rootView.findViewById(id);
      if (mechanicInspectionDateTV == null) {
        break missingId;
      }

      id = R.id.mechanicInspectionDateWrapper;
      FlexboxLayout mechanicInspectionDateWrapper = rootView.findViewById(id);
      if (mechanicInspectionDateWrapper == null) {
        break missingId;
      }

      id = R.id.mechanicNameTypeTv;
      TextView mechanicNameTypeTv = rootView.findViewById(id);
      if (mechanicNameTypeTv == null) {
        break missingId;
      }

      id = R.id.noBtn;
      MaterialButton noBtn = rootView.findViewById(id);
      if (noBtn == null) {
        break missingId;
      }

      id = R.id.odometerLabel;
      TextView odometerLabel = rootView.findViewById(id);
      if (odometerLabel == null) {
        break missingId;
      }

      id = R.id.odometerTv;
      TextView odometerTv = rootView.findViewById(id);
      if (odometerTv == null) {
        break missingId;
      }

      id = R.id.okBtn;
      MaterialButton okBtn = rootView.findViewById(id);
      if (okBtn == null) {
        break missingId;
      }

      // reportedIssuesLV becomes a field; reportedIssuesWrapper, looked up next, is only checked
      // for presence.
      id = R.id.reportedIssuesLV;
      LinearLayout reportedIssuesLV = rootView.findViewById(id);
      if (reportedIssuesLV == null) {
        break missingId;
      }

      id = R.id.reportedIssuesWrapper;
      LinearLayout reportedIssuesWrapper = rootView.findViewById(id);
      if (reportedIssuesWrapper == null) {
        break missingId;
      }

      // The third and last nested card; all three cards must be present for bind to succeed.
      id = R.id.reviewerGeneralCommentCard;
      View reviewerGeneralCommentCard = rootView.findViewById(id);
      if (reviewerGeneralCommentCard == null) {
        break missingId;
      }
      DvirCommentCardViewBinding binding_reviewerGeneralCommentCard = DvirCommentCardViewBinding.bind(reviewerGeneralCommentCard);

      id = R.id.reviewerInspectionDateTV;
      TextView reviewerInspectionDateTV = rootView.findViewById(id);
      if (reviewerInspectionDateTV == null) {
        break missingId;
      }

      id = R.id.reviewerInspectionDateWrapper;
      FlexboxLayout reviewerInspectionDateWrapper = rootView.findViewById(id);
      if (reviewerInspectionDateWrapper == null) {
        break missingId;
      }

      id = R.id.reviewerNameTypeTv;
      TextView reviewerNameTypeTv = rootView.findViewById(id);
      if (reviewerNameTypeTv == null) {
        break missingId;
      }

      id = R.id.signatureIV;
      ImageView signatureIV = rootView.findViewById(id);
      if (signatureIV == null) {
        break missingId;
      }

      id = R.id.summaryDesc;
      TextView summaryDesc = rootView.findViewById(id);
      if (summaryDesc == null) {
        break missingId;
      }

      id = R.id.summaryTitle;
      TextView summaryTitle = rootView.findViewById(id);
      if (summaryTitle == null) {
        break missingId;
      }

      id = R.id.vinLabel;
      TextView vinLabel = rootView.findViewById(id);
      if (vinLabel == null) {
        break missingId;
      }

      id = R.id.vinTv;
      TextView vinTv = rootView.findViewById(id);
      if (vinTv == null) {
        break missingId;
      }

      // Every local here is non-null at this point. The cast needs the root to be a
      // RelativeLayout, and ids found under a root of another type still end in a
      // ClassCastException here.
      return new DvirSummaryFragmentBinding((RelativeLayout) rootView, carrierDotNumberLabel,
          carrierDotNumberTv, carrierLabel, carrierTv, certifiedLabel, certifiedTv,
          certifyMessageTv, certifyTV, conditionTV, binding_driverGeneralCommentCard, driverLabel,
          driverTv, dvirCertifyWrapper, equipmentIdLabel, equipmentIdTv,
          equipmentLicenseJurisdictionLabel, equipmentLicenseJurisdictionTv, generalCommentHeader,
          initialInspectionDateTV, initialInspectionDateWrapper, initialNameTypeTv,
          inspectionResultsHeader, inspectorNameTV, issuesReportedHeader, licensePlateLabel,
          licensePlateTv, locationLabel, locationTv, binding_mechanicGeneralCommentCard,
          mechanicInspectionDateTV, mechanicInspectionDateWrapper, mechanicNameTypeTv, noBtn,
          odometerLabel, odometerTv, okBtn, reportedIssuesLV, reportedIssuesWrapper,
          binding_reviewerGeneralCommentCard, reviewerInspectionDateTV,
          reviewerInspectionDateWrapper, reviewerNameTypeTv, signatureIV, summaryDesc, summaryTitle,
          vinLabel, vinTv);
    }
    // Reached only through a break, so id is the first id whose lookup returned null.
    // getResourceName returns the full resource name, including the package, the id type and the
    // entry name (for example ending in id/certifiedTv), which makes the message readable without
    // resolving the number.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException, not a custom type, so callers that catch it cannot tell this case
    // apart from other null failures except by the message text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
