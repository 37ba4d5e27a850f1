/*
 * Binds a remarks layout with a LinearLayout root to its label and remarks text views, through
 * bind alone. With no inflate or getRoot, the caller keeps its own reference to the root view.
 */
package com.solnonia.vtlib.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solnonia.vtlib.R;

public final class DvirPdfRemarksTemplateBinding {
  @NonNull
  public final TextView dvirRemarkLabel;

  @NonNull
  public final TextView remarksTv;

  private DvirPdfRemarksTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dvirRemarkLabel, @NonNull TextView remarksTv) {
    this.dvirRemarkLabel = dvirRemarkLabel;
    this.remarksTv = remarksTv;
  }

  @NonNull
  public static DvirPdfRemarksTemplateBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    // Each missing view jumps to the throw; for example, if remarksTv is absent, dvirRemarkLabel
    // passes and remarksTv is reported.
    missingId: {
      id = R.id.dvirRemarkLabel;
      TextView dvirRemarkLabel = rootView.findViewById(id);
      if (dvirRemarkLabel == null) {
        break missingId;
      }

      id = R.id.remarksTv;
      TextView remarksTv = rootView.findViewById(id);
      if (remarksTv == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException for any other class.
      return new DvirPdfRemarksTemplateBinding((LinearLayout) rootView, dvirRemarkLabel,
          remarksTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
