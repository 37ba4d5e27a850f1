/*
 * Binds the duty_status_change_dialog layout, whose root is a ScrollView, to typed fields for its
 * switch, annotation inputs, buttons, location and odometer fields, break spinner, radio buttons
 * and four radio groups. inflate builds the tree and passes it to bind. bind looks up each child
 * by ID in alphabetical order of the IDs, stops at the first one not found and throws a
 * NullPointerException naming it. Only a fully bound object is returned, so code using the fields
 * can rely on each being non-null and of its declared type.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.view.AnnotationAutoCompleteTextView;

public final class DutyStatusChangeDialogBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SwitchMaterial alarmSwitch;

  /**
   * Typed as the view-package AnnotationAutoCompleteTextView, so a view of an unrelated class
   * under this ID makes bind fail with ClassCastException rather than bind it.
   */
  @NonNull
  public final AnnotationAutoCompleteTextView annotationOneATV;

  @NonNull
  public final AnnotationAutoCompleteTextView annotationTwoATV;

  @NonNull
  public final TextInputLayout annotationTwoWrapper;

  @NonNull
  public final MaterialButton changeStatusCancelBtn;

  @NonNull
  public final MaterialButton changeStatusSaveBtn;

  /**
   * Declared as a plain TextView despite the ET suffix, so only TextView methods are available
   * without a cast; latitudeET and longitudeET are typed the same way.
   */
  @NonNull
  public final TextView distSinceLastGpsFixET;

  @NonNull
  public final RadioButton drivingEventCv;

  @NonNull
  public final TextView errorMessageTv;

  @NonNull
  public final TextView latitudeET;

  @NonNull
  public final LinearLayout latlonLL;

  /**
   * Typed as TextInputEditText, so getText returns an Editable here, whereas the TextView-typed
   * latitude, longitude and distance fields return only a CharSequence.
   */
  @NonNull
  public final TextInputEditText locationET;

  @NonNull
  public final TextView longitudeET;

  @NonNull
  public final TextInputEditText odometerET;

  @NonNull
  public final TextInputLayout odometerLabel;

  @NonNull
  public final RadioButton offDutyEventCv;

  @NonNull
  public final RadioButton onDutyEventCv;

  @NonNull
  public final RadioButton personalConveyanceCv;

  @NonNull
  public final RadioButton sleeperEventCv;

  /**
   * A plain Spinner; bind attaches no adapter, so its entries are whatever callers set on it.
   */
  @NonNull
  public final Spinner spinnerBreaks;

  @NonNull
  public final RadioButton startBreakCv;

  @NonNull
  public final LinearLayout startBreakWrapper;

  @NonNull
  public final LinearLayout statusInfoWrapper;

  /**
   * First of four separate RadioGroup fields; a RadioGroup keeps only its own RadioButton children
   * mutually exclusive, so checking a button in one group does not clear a checked button in
   * another.
   */
  @NonNull
  public final RadioGroup statusRadioGroup1;

  @NonNull
  public final RadioGroup statusRadioGroup2;

  @NonNull
  public final RadioGroup statusRadioGroup3;

  @NonNull
  public final RadioGroup statusRadioGroup4;

  @NonNull
  public final RadioButton waitingAtWellEventCv;

  @NonNull
  public final RadioButton yardMovesCv;

  /**
   * Receives every looked-up view in the same order as the lookups in bind and stores them in
   * fields; being private, it is reached only through bind or inflate.
   */
  private DutyStatusChangeDialogBinding(@NonNull ScrollView rootView,
      @NonNull SwitchMaterial alarmSwitch,
      @NonNull AnnotationAutoCompleteTextView annotationOneATV,
      @NonNull TextInputLayout annotationOneWrapper,
      @NonNull AnnotationAutoCompleteTextView annotationTwoATV,
      @NonNull TextInputLayout annotationTwoWrapper, @NonNull MaterialButton changeStatusCancelBtn,
      @NonNull MaterialButton changeStatusSaveBtn, @NonNull TextView distSinceLastGpsFixET,
      @NonNull RadioButton drivingEventCv, @NonNull TextView errorMessageTv,
      @NonNull TextView latitudeET, @NonNull LinearLayout latlonLL,
      @NonNull TextInputEditText locationET, @NonNull TextView longitudeET,
      @NonNull TextInputEditText odometerET, @NonNull TextInputLayout odometerLabel,
      @NonNull RadioButton offDutyEventCv, @NonNull RadioButton onDutyEventCv,
      @NonNull RadioButton personalConveyanceCv, @NonNull RadioButton sleeperEventCv,
      @NonNull Spinner spinnerBreaks, @NonNull RadioButton startBreakCv,
      @NonNull LinearLayout startBreakWrapper, @NonNull LinearLayout statusInfoWrapper,
      @NonNull RadioGroup statusRadioGroup1, @NonNull RadioGroup statusRadioGroup2,
      @NonNull RadioGroup statusRadioGroup3, @NonNull RadioGroup statusRadioGroup4,
      @NonNull RadioButton waitingAtWellEventCv, @NonNull RadioButton yardMovesCv) {
    this.rootView = rootView;
    this.alarmSwitch = alarmSwitch;
    this.annotationOneATV = annotationOneATV;
    this.annotationTwoATV = annotationTwoATV;
    this.annotationTwoWrapper = annotationTwoWrapper;
    this.changeStatusCancelBtn = changeStatusCancelBtn;
    this.changeStatusSaveBtn = changeStatusSaveBtn;
    this.distSinceLastGpsFixET = distSinceLastGpsFixET;
    this.drivingEventCv = drivingEventCv;
    this.errorMessageTv = errorMessageTv;
    this.latitudeET = latitudeET;
    this.latlonLL = latlonLL;
    this.locationET = locationET;
    this.longitudeET = longitudeET;
    this.odometerET = odometerET;
    this.odometerLabel = odometerLabel;
    this.offDutyEventCv = offDutyEventCv;
    this.onDutyEventCv = onDutyEventCv;
    this.personalConveyanceCv = personalConveyanceCv;
    this.sleeperEventCv = sleeperEventCv;
    this.spinnerBreaks = spinnerBreaks;
    this.startBreakCv = startBreakCv;
    this.startBreakWrapper = startBreakWrapper;
    this.statusInfoWrapper = statusInfoWrapper;
    this.statusRadioGroup1 = statusRadioGroup1;
    this.statusRadioGroup2 = statusRadioGroup2;
    this.statusRadioGroup3 = statusRadioGroup3;
    this.statusRadioGroup4 = statusRadioGroup4;
    this.waitingAtWellEventCv = waitingAtWellEventCv;
    this.yardMovesCv = yardMovesCv;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DutyStatusChangeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller places getRoot wherever it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DutyStatusChangeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the layout's own root comes back even when a parent is given; attaching
    // afterwards keeps bind working on that root.
    View root = inflater.inflate(R.layout.duty_status_change_dialog, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DutyStatusChangeDialogBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump past the return straight to the throw; with 30
    // lookups in a fixed order, the message names only the first absent ID, so if spinnerBreaks
    // and yardMovesCv were both missing, only spinnerBreaks would be reported.
    missingId: {
      id = R.id.alarmSwitch;
      // findViewById is generic, so assigning to SwitchMaterial casts implicitly; a view of
      // another type under this ID throws ClassCastException here instead of being reported as
      // missing, and the same holds for every lookup below.
      SwitchMaterial alarmSwitch = rootView.findViewById(id);
      if (alarmSwitch == null) {
        break missingId;
      }

      id = R.id.annotationOneATV;
      AnnotationAutoCompleteTextView annotationOneATV = rootView.findViewById(id);
      if (annotationOneATV == null) {
        break missingId;
      }

      id = R.id.annotationOneWrapper;
      // Checked like every other lookup, so its absence also fails the whole bind.
      TextInputLayout annotationOneWrapper = rootView.findViewById(id);
      if (annotationOneWrapper == null) {
        break missingId;
      }

      id = R.id.annotationTwoATV;
      AnnotationAutoCompleteTextView annotationTwoATV = rootView.findViewById(id);
      if (annotationTwoATV == null) {
        break missingId;
      }

      id = R.id.annotationTwoWrapper;
      TextInputLayout annotationTwoWrapper = rootView.findViewById(id);
      if (annotationTwoWrapper == null) {
        break missingId;
      }

      id = R.id.changeStatusCancelBtn;
      MaterialButton changeStatusCancelBtn = rootView.findViewById(id);
      if (changeStatusCancelBtn == null) {
        break missingId;
      }

      id = R.id.changeStatusSaveBtn;
      MaterialButton changeStatusSaveBtn = rootView.findViewById(id);
      if (changeStatusSaveBtn == null) {
        break missingId;
      }

      id = R.id.distSinceLastGpsFixET;
      TextView distSinceLastGpsFixET = rootView.findViewById(id);
      if (distSinceLastGpsFixET == null) {
        break missingId;
      }

      id = R.id.drivingEventCv;
      RadioButton drivingEventCv = rootView.findViewById(id);
      if (drivingEventCv == null) {
        break missingId;
      }

      id = R.id.errorMessageTv;
      TextView errorMessageTv = rootView.findViewById(id);
      if (errorMessageTv == null) {
        break missingId;
      }

      id = R.id.latitudeET;
      // Typed as TextView, so any TextView subclass under this ID, an EditText included, passes
      // the lookup.
      TextView latitudeET = rootView.findViewById(id);
      if (latitudeET == null) {
        break missingId;
      }

      id = R.id.latlonLL;
      LinearLayout latlonLL = rootView.findViewById(id);
      if (latlonLL == null) {
        break missingId;
      }

      id = R.id.locationET;
      TextInputEditText locationET = rootView.findViewById(id);
      if (locationET == null) {
        break missingId;
      }

      id = R.id.longitudeET;
      TextView longitudeET = rootView.findViewById(id);
      if (longitudeET == null) {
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

      id = R.id.offDutyEventCv;
      RadioButton offDutyEventCv = rootView.findViewById(id);
      if (offDutyEventCv == null) {
        break missingId;
      }

      id = R.id.onDutyEventCv;
      RadioButton onDutyEventCv = rootView.findViewById(id);
      if (onDutyEventCv == null) {
        break missingId;
      }

      id = R.id.personalConveyanceCv;
      RadioButton personalConveyanceCv = rootView.findViewById(id);
      if (personalConveyanceCv == null) {
        break missingId;
      }

      id = R.id.sleeperEventCv;
      RadioButton sleeperEventCv = rootView.findViewById(id);
      if (sleeperEventCv == null) {
        break missingId;
      }

      id = R.id.spinnerBreaks;
      Spinner spinnerBreaks = rootView.findViewById(id);
      if (spinnerBreaks == null) {
        break missingId;
      }

      id = R.id.startBreakCv;
      RadioButton startBreakCv = rootView.findViewById(id);
      if (startBreakCv == null) {
        break missingId;
      }

      id = R.id.startBreakWrapper;
      LinearLayout startBreakWrapper = rootView.findViewById(id);
      if (startBreakWrapper == null) {
        break missingId;
      }

      id = R.id.statusInfoWrapper;
      LinearLayout statusInfoWrapper = rootView.findViewById(id);
      if (statusInfoWrapper == null) {
        break missingId;
      }

      id = R.id.statusRadioGroup1;
      // Each of the four group IDs is looked up on its own, so every one must exist in the layout
      // for binding to succeed.
      RadioGroup statusRadioGroup1 = rootView.findViewById(id);
      if (statusRadioGroup1 == null) {
        break missingId;
      }

      id = R.id.statusRadioGroup2;
      RadioGroup statusRadioGroup2 = rootView.findViewById(id);
      if (statusRadioGroup2 == null) {
        break missingId;
      }

      id = R.id.statusRadioGroup3;
      RadioGroup statusRadioGroup3 = rootView.findViewById(id);
      if (statusRadioGroup3 == null) {
        break missingId;
      }

      id = R.id.statusRadioGroup4;
      RadioGroup statusRadioGroup4 = rootView.findViewById(id);
      if (statusRadioGroup4 == null) {
        break missingId;
      }

      id = R.id.waitingAtWellEventCv;
      RadioButton waitingAtWellEventCv = rootView.findViewById(id);
      if (waitingAtWellEventCv == null) {
        break missingId;
      }

      id = R.id.yardMovesCv;
      RadioButton yardMovesCv = rootView.findViewById(id);
      if (yardMovesCv == null) {
        break missingId;
      }

      // Reached only after all 30 lookups pass; the ScrollView cast throws ClassCastException if
      // the layout root is a different class.
      return new DutyStatusChangeDialogBinding((ScrollView) rootView, alarmSwitch,
          annotationOneATV, annotationOneWrapper, annotationTwoATV, annotationTwoWrapper,
          changeStatusCancelBtn, changeStatusSaveBtn, distSinceLastGpsFixET, drivingEventCv,
          errorMessageTv, latitudeET, latlonLL, locationET, longitudeET, odometerET, odometerLabel,
          offDutyEventCv, onDutyEventCv, personalConveyanceCv, sleeperEventCv, spinnerBreaks,
          startBreakCv, startBreakWrapper, statusInfoWrapper, statusRadioGroup1, statusRadioGroup2,
          statusRadioGroup3, statusRadioGroup4, waitingAtWellEventCv, yardMovesCv);
    }
    // getResourceName can itself throw Resources.NotFoundException if the ID has no name in these
    // resources, in which case that exception replaces the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
