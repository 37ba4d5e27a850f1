/*
 * Binds a card layout whose root is a CardView, exposing the repair-status icon, the comment, date
 * and inspector texts, the condition text and the repair-status row. Only bind is offered, so it
 * works on views that already exist, such as the three cards DvirIssuesReportedTemplateBinding
 * finds inside its own layout and passes in. Lookups search only the given card and its
 * descendants, and the first missing child stops binding with a NullPointerException naming its
 * ID.
 */
package com.solnonia.vtlib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.solnonia.vtlib.R;

public final class DvirCommentCardViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView dvirRepairStatus;

  @NonNull
  public final TextView inspectionCommentTv;

  @NonNull
  public final TextView inspectionDateTv;

  @NonNull
  public final TextView inspectorNameTv;

  @NonNull
  public final TextView lastDvirCondition;

  @NonNull
  public final LinearLayout repairStatusWrapper;

  /**
   * Private, so instances come only from bind, with all six views already checked.
   */
  private DvirCommentCardViewBinding(@NonNull CardView rootView,
      @NonNull ImageView dvirRepairStatus, @NonNull TextView inspectionCommentTv,
      @NonNull TextView inspectionDateTv, @NonNull TextView inspectorNameTv,
      @NonNull TextView lastDvirCondition, @NonNull LinearLayout repairStatusWrapper) {
    this.rootView = rootView;
    this.dvirRepairStatus = dvirRepairStatus;
    this.inspectionCommentTv = inspectionCommentTv;
    this.inspectionDateTv = inspectionDateTv;
    this.inspectorNameTv = inspectorNameTv;
    this.lastDvirCondition = lastDvirCondition;
    this.repairStatusWrapper = repairStatusWrapper;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DvirCommentCardViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    // A failed check jumps out of this block to the throw; for example, with repairStatusWrapper
    // missing, the five earlier lookups succeed and the message names repairStatusWrapper.
    missingId: {
      id = R.id.dvirRepairStatus;
      // The implicit cast of the generic findViewById makes a non-ImageView under this ID throw
      // ClassCastException rather than count as missing.
      ImageView dvirRepairStatus = rootView.findViewById(id);
      if (dvirRepairStatus == null) {
        break missingId;
      }

      id = R.id.inspectionCommentTv;
      TextView inspectionCommentTv = rootView.findViewById(id);
      if (inspectionCommentTv == null) {
        break missingId;
      }

      id = R.id.inspectionDateTv;
      TextView inspectionDateTv = rootView.findViewById(id);
      if (inspectionDateTv == null) {
        break missingId;
      }

      id = R.id.inspectorNameTv;
      TextView inspectorNameTv = rootView.findViewById(id);
      if (inspectorNameTv == null) {
        break missingId;
      }

      id = R.id.lastDvirCondition;
      TextView lastDvirCondition = rootView.findViewById(id);
      if (lastDvirCondition == null) {
        break missingId;
      }

      id = R.id.repairStatusWrapper;
      LinearLayout repairStatusWrapper = rootView.findViewById(id);
      if (repairStatusWrapper == null) {
        break missingId;
      }

      // The CardView cast requires the root passed in to be of that class; any other root throws
      // ClassCastException once all lookups have passed.
      return new DvirCommentCardViewBinding((CardView) rootView, dvirRepairStatus,
          inspectionCommentTv, inspectionDateTv, inspectorNameTv, lastDvirCondition,
          repairStatusWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
