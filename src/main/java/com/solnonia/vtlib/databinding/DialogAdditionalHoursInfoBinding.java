/*
 * Maps the dialog_additional_hours_info layout onto typed references. inflate builds the views
 * from that layout and passes the root to bind. bind checks twelve required ids in a fixed order
 * and constructs the binding only when all twelve are present. Just the title, the list view and
 * the two buttons become public fields; the constructor validates the other eight views and then
 * drops them.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.solnonia.vtlib.R;

public final class DialogAdditionalHoursInfoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView additionalHoursInfoTitle;

  @NonNull
  public final ListView additionalHoursLV;

  @NonNull
  public final MaterialButton adlHoursAddBtn;

  @NonNull
  public final MaterialButton adlOkBtn;

  /**
   * The eight parameters with no matching field are accepted but never stored, so those views are
   * reachable only by searching the tree under rootView.
   */
  private DialogAdditionalHoursInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addedDrivingHoursTitle, @NonNull TextView addedOffDutyHoursTitle,
      @NonNull TextView addedOnDutyHoursTitle, @NonNull TextView addedSleeperHoursTitle,
      @NonNull TextView additionalHoursInfoTitle, @NonNull ListView additionalHoursLV,
      @NonNull MaterialButton adlHoursAddBtn, @NonNull MaterialButton adlOkBtn,
      @NonNull LinearLayout buttonBar, @NonNull TextView dateColumn,
      @NonNull LinearLayout missingLocColumn, @NonNull TextView totalAddedHoursColumn) {
    this.rootView = rootView;
    this.additionalHoursInfoTitle = additionalHoursInfoTitle;
    this.additionalHoursLV = additionalHoursLV;
    this.adlHoursAddBtn = adlHoursAddBtn;
    this.adlOkBtn = adlOkBtn;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No single-argument overload exists here, so callers pass a parent or null explicitly. A null
   * parent with attachToParent true throws NullPointerException at addView.
   */
  @NonNull
  public static DialogAdditionalHoursInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to the inflater is always false so that it returns the layout's own
    // LinearLayout; attaching, when asked, happens through addView below.
    View root = inflater.inflate(R.layout.dialog_additional_hours_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdditionalHoursInfoBinding bind(@NonNull View rootView) {
    int id;
    // Control leaves this block at the first null lookup, with id still naming that view. Example:
    // a layout missing dateColumn, missingLocColumn and totalAddedHoursColumn is reported only as
    // dateColumn, the earliest of the three in the lookup order.
    missingId: {
      id = R.id.addedDrivingHoursTitle;
      TextView addedDrivingHoursTitle = rootView.findViewById(id);
      if (addedDrivingHoursTitle == null) {
        break missingId;
      }

      id = R.id.addedOffDutyHoursTitle;
      TextView addedOffDutyHoursTitle = rootView.findViewById(id);
      if (addedOffDutyHoursTitle == null) {
        break missingId;
      }

      id = R.id.addedOnDutyHoursTitle;
      TextView addedOnDutyHoursTitle = rootView.findViewById(id);
      if (addedOnDutyHoursTitle == null) {
        break missingId;
      }

      id = R.id.addedSleeperHoursTitle;
      TextView addedSleeperHoursTitle = rootView.findViewById(id);
      if (addedSleeperHoursTitle == null) {
        break missingId;
      }

      id = R.id.additionalHoursInfoTitle;
      TextView additionalHoursInfoTitle = rootView.findViewById(id);
      if (additionalHoursInfoTitle == null) {
        break missingId;
      }

      id = R.id.additionalHoursLV;
      ListView additionalHoursLV = rootView.findViewById(id);
      if (additionalHoursLV == null) {
        break missingId;
      }

      id = R.id.adlHoursAddBtn;
      MaterialButton adlHoursAddBtn = rootView.findViewById(id);
      if (adlHoursAddBtn == null) {
        break missingId;
      }

      id = R.id.adlOkBtn;
      MaterialButton adlOkBtn = rootView.findViewById(id);
      if (adlOkBtn == null) {
        break missingId;
      }

      id = R.id.buttonBar;
      LinearLayout buttonBar = rootView.findViewById(id);
      if (buttonBar == null) {
        break missingId;
      }

      id = R.id.dateColumn;
      TextView dateColumn = rootView.findViewById(id);
      if (dateColumn == null) {
        break missingId;
      }

      id = R.id.missingLocColumn;
      LinearLayout missingLocColumn = rootView.findViewById(id);
      if (missingLocColumn == null) {
        break missingId;
      }

      id = R.id.totalAddedHoursColumn;
      TextView totalAddedHoursColumn = rootView.findViewById(id);
      if (totalAddedHoursColumn == null) {
        break missingId;
      }

      // The root must be a LinearLayout; the cast is reached only after all twelve lookups
      // succeed.
      return new DialogAdditionalHoursInfoBinding((LinearLayout) rootView, addedDrivingHoursTitle,
          addedOffDutyHoursTitle, addedOnDutyHoursTitle, addedSleeperHoursTitle,
          additionalHoursInfoTitle, additionalHoursLV, adlHoursAddBtn, adlOkBtn, buttonBar,
          dateColumn, missingLocColumn, totalAddedHoursColumn);
    }
    // Reached only through a break, so id is the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
