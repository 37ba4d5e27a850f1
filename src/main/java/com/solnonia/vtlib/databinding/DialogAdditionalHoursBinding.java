/*
 * Connects the dialog_additional_hours layout to typed references for its views. The inflate
 * overloads build the view tree from that layout and hand its root to bind. bind looks up each
 * required id beneath the root in a fixed order and throws as soon as one is absent. When all are
 * found, the private constructor stores the root plus the views exposed as public fields; the rest
 * are checked for presence and then dropped. Instances can only be obtained through inflate or
 * bind.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.solnonia.vtlib.R;

public final class DialogAdditionalHoursBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup addHourOptionsGroup;

  @NonNull
  public final TextView additionalHoursTitle;

  @NonNull
  public final MaterialButton adlHoursCancelBtn;

  @NonNull
  public final MaterialButton adlHoursSaveBtn;

  @NonNull
  public final LinearLayout drivingLL;

  @NonNull
  public final EditText offDutyET;

  @NonNull
  public final EditText onDrivingET;

  @NonNull
  public final EditText onDutyET;

  @NonNull
  public final TextView optionDesciption;

  @NonNull
  public final EditText sleeperET;

  @NonNull
  public final LinearLayout sleeperLL;

  @NonNull
  public final EditText workShifStartET;

  @NonNull
  public final EditText workShiftEndET;

  /**
   * Takes every view bind located, but several are never assigned and stay reachable only through
   * the view tree. These are DrivingRowTitle, OffDutyTitle, OnDutyNDTitle, SleeperTitle,
   * option1Btn and option2Btn, plus the additionalHoursLL, additionalHoursSV, buttonContainer,
   * rowTitles, offDutyLL, onDutyNDLL and workShiftHoursLL containers.
   */
  private DialogAdditionalHoursBinding(@NonNull LinearLayout rootView,
      @NonNull TextView DrivingRowTitle, @NonNull TextView OffDutyTitle,
      @NonNull TextView OnDutyNDTitle, @NonNull TextView SleeperTitle,
      @NonNull RadioGroup addHourOptionsGroup, @NonNull LinearLayout additionalHoursLL,
      @NonNull ScrollView additionalHoursSV, @NonNull TextView additionalHoursTitle,
      @NonNull MaterialButton adlHoursCancelBtn, @NonNull MaterialButton adlHoursSaveBtn,
      @NonNull LinearLayout buttonContainer, @NonNull LinearLayout drivingLL,
      @NonNull EditText offDutyET, @NonNull LinearLayout offDutyLL, @NonNull EditText onDrivingET,
      @NonNull EditText onDutyET, @NonNull LinearLayout onDutyNDLL, @NonNull RadioButton option1Btn,
      @NonNull RadioButton option2Btn, @NonNull TextView optionDesciption,
      @NonNull LinearLayout rowTitles, @NonNull EditText sleeperET,
      @NonNull LinearLayout sleeperLL, @NonNull EditText workShifStartET,
      @NonNull EditText workShiftEndET, @NonNull LinearLayout workShiftHoursLL) {
    this.rootView = rootView;
    this.addHourOptionsGroup = addHourOptionsGroup;
    this.additionalHoursTitle = additionalHoursTitle;
    this.adlHoursCancelBtn = adlHoursCancelBtn;
    this.adlHoursSaveBtn = adlHoursSaveBtn;
    this.drivingLL = drivingLL;
    this.offDutyET = offDutyET;
    this.onDrivingET = onDrivingET;
    this.onDutyET = onDutyET;
    this.optionDesciption = optionDesciption;
    this.sleeperET = sleeperET;
    this.sleeperLL = sleeperLL;
    this.workShifStartET = workShifStartET;
    this.workShiftEndET = workShiftEndET;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's own layout_* attributes have no container to apply to,
   * and the returned tree is left detached for the caller to place.
   */
  @NonNull
  public static DialogAdditionalHoursBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdditionalHoursBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // Attaching is always refused here because the inflater would then return the parent itself,
    // and the code below needs the layout's own root.
    View root = inflater.inflate(R.layout.dialog_additional_hours, parent, false);
    // A true attachToParent requires a non-null parent; with null, addView throws
    // NullPointerException before any lookup happens.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if bind throws, the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static DialogAdditionalHoursBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so after a break it names exactly the view that was
    // missing.
    int id;
    // A break jumps to the exception code at the first missing view and skips every later lookup,
    // so only one id is ever reported. Example: with both sleeperET and workShiftEndET absent, the
    // message names sleeperET because its lookup comes first.
    missingId: {
      id = R.id.DrivingRowTitle;
      // findViewById searches rootView and all its descendants and returns null only when no view
      // has the id. A view with the id but of an incompatible class instead fails at this
      // assignment with ClassCastException.
      TextView DrivingRowTitle = rootView.findViewById(id);
      if (DrivingRowTitle == null) {
        break missingId;
      }

      id = R.id.OffDutyTitle;
      TextView OffDutyTitle = rootView.findViewById(id);
      if (OffDutyTitle == null) {
        break missingId;
      }

      id = R.id.OnDutyNDTitle;
      TextView OnDutyNDTitle = rootView.findViewById(id);
      if (OnDutyNDTitle == null) {
        break missingId;
      }

      id = R.id.SleeperTitle;
      TextView SleeperTitle = rootView.findViewById(id);
      if (SleeperTitle == null) {
        break missingId;
      }

      id = R.id.addHourOptionsGroup;
      RadioGroup addHourOptionsGroup = rootView.findViewById(id);
      if (addHourOptionsGroup == null) {
        break missingId;
      }

      id = R.id.additionalHoursLL;
      LinearLayout additionalHoursLL = rootView.findViewById(id);
      if (additionalHoursLL == null) {
        break missingId;
      }

      id = R.id.additionalHoursSV;
      ScrollView additionalHoursSV = rootView.findViewById(id);
      if (additionalHoursSV == null) {
        break missingId;
      }

      id = R.id.additionalHoursTitle;
      TextView additionalHoursTitle = rootView.findViewById(id);
      if (additionalHoursTitle == null) {
        break missingId;
      }

      id = R.id.adlHoursCancelBtn;
      MaterialButton adlHoursCancelBtn = rootView.findViewById(id);
      if (adlHoursCancelBtn == null) {
        break missingId;
      }

      id = R.id.adlHoursSaveBtn;
      MaterialButton adlHoursSaveBtn = rootView.findViewById(id);
      if (adlHoursSaveBtn == null) {
        break missingId;
      }

      id = R.id.buttonContainer;
      LinearLayout buttonContainer = rootView.findViewById(id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.drivingLL;
      LinearLayout drivingLL = rootView.findViewById(id);
      if (drivingLL == null) {
        break missingId;
      }

      id = R.id.offDutyET;
      EditText offDutyET = rootView.findViewById(id);
      if (offDutyET == null) {
        break missingId;
      }

      id = R.id.offDutyLL;
      LinearLayout offDutyLL = rootView.findViewById(id);
      if (offDutyLL == null) {
        break missingId;
      }

      id = R.id.onDrivingET;
      EditText onDrivingET = rootView.findViewById(id);
      if (onDrivingET == null) {
        break missingId;
      }

      id = R.id.onDutyET;
      EditText onDutyET = rootView.findViewById(id);
      if (onDutyET == null) {
        break missingId;
      }

      id = R.id.onDutyNDLL;
      LinearLayout onDutyNDLL = rootView.findViewById(id);
      if (onDutyNDLL == null) {
        break missingId;
      }

      id = R.id.option1Btn;
      RadioButton option1Btn = rootView.findViewById(id);
      if (option1Btn == null) {
        break missingId;
      }

      id = R.id.option2Btn;
      RadioButton option2Btn = rootView.findViewById(id);
      if (option2Btn == null) {
        break missingId;
      }

      id = R.id.optionDesciption;
      TextView optionDesciption = rootView.findViewById(id);
      if (optionDesciption == null) {
        break missingId;
      }

      id = R.id.rowTitles;
      LinearLayout rowTitles = rootView.findViewById(id);
      if (rowTitles == null) {
        break missingId;
      }

      id = R.id.sleeperET;
      EditText sleeperET = rootView.findViewById(id);
      if (sleeperET == null) {
        break missingId;
      }

      id = R.id.sleeperLL;
      LinearLayout sleeperLL = rootView.findViewById(id);
      if (sleeperLL == null) {
        break missingId;
      }

      id = R.id.workShifStartET;
      EditText workShifStartET = rootView.findViewById(id);
      if (workShifStartET == null) {
        break missingId;
      }

      id = R.id.workShiftEndET;
      EditText workShiftEndET = rootView.findViewById(id);
      if (workShiftEndET == null) {
        break missingId;
      }

      id = R.id.workShiftHoursLL;
      LinearLayout workShiftHoursLL = rootView.findViewById(id);
      if (workShiftHoursLL == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded, so a root that is not a LinearLayout
      // passes all checks and then fails here with ClassCastException.
      return new DialogAdditionalHoursBinding((LinearLayout) rootView, DrivingRowTitle,
          OffDutyTitle, OnDutyNDTitle, SleeperTitle, addHourOptionsGroup, additionalHoursLL,
          additionalHoursSV, additionalHoursTitle, adlHoursCancelBtn, adlHoursSaveBtn, buttonContainer,
          drivingLL, offDutyET, offDutyLL, onDrivingET, onDutyET, onDutyNDLL, option1Btn, option2Btn,
          optionDesciption, rowTitles, sleeperET, sleeperLL, workShifStartET, workShiftEndET,
          workShiftHoursLL);
    }
    // getResourceName gives the id's full package:type/entry name, which makes the message
    // readable where the raw integer would not.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps the @NonNull promise of bind on every path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
