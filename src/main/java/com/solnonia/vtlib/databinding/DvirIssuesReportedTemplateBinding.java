/*
 * Binds the dvir_issues_reported_template layout, a LinearLayout holding a point-name text and
 * three comment cards. Each card is found as a plain View and handed to
 * DvirCommentCardViewBinding.bind, so those fields expose nested bindings rather than raw views,
 * and each card's own children are checked as part of this bind. inflate goes through the same
 * bind path, and a missing view at either level throws a NullPointerException naming the missing
 * ID.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solnonia.vtlib.R;

public final class DvirIssuesReportedTemplateBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding of one card; its views are reached through it, for example
   * driverCommentIssue.inspectionCommentTv.
   */
  @NonNull
  public final DvirCommentCardViewBinding driverCommentIssue;

  @NonNull
  public final TextView dvirPointName;

  @NonNull
  public final DvirCommentCardViewBinding mechanicCommentIssue;

  @NonNull
  public final DvirCommentCardViewBinding reviewerCommentIssue;

  private DvirIssuesReportedTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull DvirCommentCardViewBinding driverCommentIssue, @NonNull TextView dvirPointName,
      @NonNull LinearLayout issueReportedWrapper,
      @NonNull DvirCommentCardViewBinding mechanicCommentIssue,
      @NonNull DvirCommentCardViewBinding reviewerCommentIssue) {
    this.rootView = rootView;
    this.driverCommentIssue = driverCommentIssue;
    this.dvirPointName = dvirPointName;
    this.mechanicCommentIssue = mechanicCommentIssue;
    this.reviewerCommentIssue = reviewerCommentIssue;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DvirIssuesReportedTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DvirIssuesReportedTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind gets this layout's root; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.dvir_issues_reported_template, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DvirIssuesReportedTemplateBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.driverCommentIssue;
      // Found as a plain View because the nested bind does the typed lookups inside it.
      View driverCommentIssue = rootView.findViewById(id);
      if (driverCommentIssue == null) {
        break missingId;
      }
      // Runs the card's own lookups right away; a missing child inside the card throws from the
      // nested bind with the inner ID, before dvirPointName or the other two cards are checked.
      DvirCommentCardViewBinding binding_driverCommentIssue = DvirCommentCardViewBinding.bind(driverCommentIssue);

      id = R.id.dvirPointName;
      TextView dvirPointName = rootView.findViewById(id);
      if (dvirPointName == null) {
        break missingId;
      }

      // Taken from the root itself rather than looked up, so it cannot be missing and id is left
      // unchanged.
      LinearLayout issueReportedWrapper = (LinearLayout) rootView;

      id = R.id.mechanicCommentIssue;
      View mechanicCommentIssue = rootView.findViewById(id);
      if (mechanicCommentIssue == null) {
        break missingId;
      }
      DvirCommentCardViewBinding binding_mechanicCommentIssue = DvirCommentCardViewBinding.bind(mechanicCommentIssue);

      id = R.id.reviewerCommentIssue;
      View reviewerCommentIssue = rootView.findViewById(id);
      if (reviewerCommentIssue == null) {
        break missingId;
      }
      // All three cards are bound by the same class and so use the same inner IDs, but each nested
      // bind searches only its own card, so each binding gets that card's own views.
      DvirCommentCardViewBinding binding_reviewerCommentIssue = DvirCommentCardViewBinding.bind(reviewerCommentIssue);

      return new DvirIssuesReportedTemplateBinding((LinearLayout) rootView, binding_driverCommentIssue,
          dvirPointName, issueReportedWrapper, binding_mechanicCommentIssue, binding_reviewerCommentIssue);
    }
    // Reached only when an outer lookup fails, so the name is that of a card or of dvirPointName,
    // never of a view inside a card.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
