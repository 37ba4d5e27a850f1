/*
 * Binds the dialog_sync layout: the view tree is inflated or supplied by the caller, each required
 * child is looked up once by resource ID, and the results are kept in final fields so callers skip
 * repeated findViewById calls. Both inflate overloads funnel into bind, the only place lookups
 * happen. Because the constructor is private, every instance comes out of bind with all lookups
 * already checked. A lookup that finds nothing aborts binding with a NullPointerException naming
 * the missing ID, so a partly filled object is never returned.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.solnonia.vtlib.R;

public final class DialogSyncBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout containerAccountProgress;

  @NonNull
  public final LinearProgressIndicator progressAccount;

  @NonNull
  public final LinearProgressIndicator progressObject;

  @NonNull
  public final MaterialButton syncCancleBtn;

  @NonNull
  public final TextView syncDialogTitle;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvAccountProgress;

  @NonNull
  public final TextView tvObject;

  @NonNull
  public final TextView tvObjectProgress;

  /**
   * Only stores views that bind has already checked for null; it does no lookups of its own.
   */
  private DialogSyncBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout containerAccountProgress,
      @NonNull RelativeLayout containerObjectProgress,
      @NonNull LinearProgressIndicator progressAccount,
      @NonNull LinearProgressIndicator progressObject, @NonNull MaterialButton syncCancleBtn,
      @NonNull TextView syncDialogTitle, @NonNull TextView tvAccount,
      @NonNull TextView tvAccountProgress, @NonNull TextView tvObject,
      @NonNull TextView tvObjectProgress) {
    this.rootView = rootView;
    this.containerAccountProgress = containerAccountProgress;
    this.progressAccount = progressAccount;
    this.progressObject = progressObject;
    this.syncCancleBtn = syncCancleBtn;
    this.syncDialogTitle = syncDialogTitle;
    this.tvAccount = tvAccount;
    this.tvAccountProgress = tvAccountProgress;
    this.tvObject = tvObject;
    this.tvObjectProgress = tvObjectProgress;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSyncBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left unattached and its XML layout parameters have no
    // parent to be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the returned View is the layout root rather than parent;
    // parent only supplies layout params, and attaching happens separately so bind still receives
    // the layout root.
    View root = inflater.inflate(R.layout.dialog_sync, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSyncBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    // A failed check breaks out of this labeled block, skipping the return and reaching the throw;
    // for example, if progress_account is absent, the two container lookups pass and the message
    // names progress_account.
    missingId: {
      id = R.id.container_account_progress;
      RelativeLayout containerAccountProgress = rootView.findViewById(id);
      if (containerAccountProgress == null) {
        break missingId;
      }

      id = R.id.container_object_progress;
      RelativeLayout containerObjectProgress = rootView.findViewById(id);
      if (containerObjectProgress == null) {
        break missingId;
      }

      id = R.id.progress_account;
      LinearProgressIndicator progressAccount = rootView.findViewById(id);
      if (progressAccount == null) {
        break missingId;
      }

      id = R.id.progress_object;
      LinearProgressIndicator progressObject = rootView.findViewById(id);
      if (progressObject == null) {
        break missingId;
      }

      id = R.id.syncCancleBtn;
      MaterialButton syncCancleBtn = rootView.findViewById(id);
      if (syncCancleBtn == null) {
        break missingId;
      }

      id = R.id.syncDialogTitle;
      TextView syncDialogTitle = rootView.findViewById(id);
      if (syncDialogTitle == null) {
        break missingId;
      }

      id = R.id.tv_account;
      TextView tvAccount = rootView.findViewById(id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tv_account_progress;
      TextView tvAccountProgress = rootView.findViewById(id);
      if (tvAccountProgress == null) {
        break missingId;
      }

      id = R.id.tv_object;
      TextView tvObject = rootView.findViewById(id);
      if (tvObject == null) {
        break missingId;
      }

      id = R.id.tv_object_progress;
      TextView tvObjectProgress = rootView.findViewById(id);
      if (tvObjectProgress == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new DialogSyncBinding((LinearLayout) rootView, containerAccountProgress,
          containerObjectProgress, progressAccount, progressObject, syncCancleBtn, syncDialogTitle,
          tvAccount, tvAccountProgress, tvObject, tvObjectProgress);
    }
    // getResourceName gives the full package:type/entry form of the ID, so the message pinpoints
    // which layout ID was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
