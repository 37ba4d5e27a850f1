/*
 * Binds the dialog_drivertraq_history_change layout, whose root is a ScrollView, to typed view
 * references. inflate creates the view tree and delegates to bind, which looks up thirty ids in a
 * fixed order. bind throws a NullPointerException naming the first id that is missing. When every
 * lookup succeeds, the private constructor keeps the root and twenty-five of those views as public
 * fields, while the other five are only checked for presence.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.util.TextInputAutoCompleteTextView;
import com.solnonia.vtlib.view.AnnotationAutoCompleteTextView;

public final class DialogDrivertraqHistoryChangeBinding {
  /**
   * Root of the bound tree; bind requires it to be a ScrollView, and getRoot returns it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton CancelBtn;

  @NonNull
  public final MaterialButton NeutralBtn;

  @NonNull
  public final MaterialButton PositiveBtn;

  @NonNull
  public final AnnotationAutoCompleteTextView annotationOneATV;

  @NonNull
  public final AnnotationAutoCompleteTextView annotationTwoATV;

  /**
   * annotationTwoWrapper is kept, but annotationOneWrapper is only validated in bind, so code
   * needing the first wrapper must find it under the root itself.
   */
  @NonNull
  public final TextInputLayout annotationTwoWrapper;

  /**
   * Typed as plain Button, so the views with ids arrow_leftIB and arrow_rightIB may be Button or
   * any subclass of it, but nothing wider.
   */
  @NonNull
  public final Button arrowLeftIB;

  @NonNull
  public final Button arrowRightIB;

  /**
   * distSinceLastGpsFixET, latitudeET and longitudeET are exposed as TextView, so the binding
   * offers only TextView methods on them.
   */
  @NonNull
  public final TextView distSinceLastGpsFixET;

  @NonNull
  public final TextInputAutoCompleteTextView distanceET;

  @NonNull
  public final TextInputLayout distanceWrapper;

  /**
   * Like distanceET, locationET and odometerET, this field uses the custom
   * TextInputAutoCompleteTextView class, so the layout must declare that class or a subclass for
   * bind to succeed.
   */
  @NonNull
  public final TextInputAutoCompleteTextView editOnGridDurationHandleTV;

  @NonNull
  public final LinearLayout editReasonFieldWrapper;

  /**
   * eventTimeTV, historyChangeReasonSP and historyChangeSP are bound from the underscored ids
   * event_timeTV, history_change_reasonSP and history_changeSP, so the id constants differ in
   * spelling from the field names.
   */
  @NonNull
  public final TextView eventTimeTV;

  @NonNull
  public final Spinner historyChangeReasonSP;

  @NonNull
  public final Spinner historyChangeSP;

  @NonNull
  public final TextView historyChangeTitle;

  @NonNull
  public final TextView latitudeET;

  @NonNull
  public final LinearLayout latlonLL;

  @NonNull
  public final TextInputAutoCompleteTextView locationET;

  @NonNull
  public final TextView longitudeET;

  @NonNull
  public final TextInputAutoCompleteTextView odometerET;

  @NonNull
  public final TextInputLayout odometerWrapper;

  @NonNull
  public final CheckBox personalConveyanceCB;

  @NonNull
  public final CheckBox yardMoves;

  /**
   * annotationOneWrapper, durationWrapper, errorMessageTv, locationWrapper and startLabel arrive
   * here but are never assigned, so those five views stay reachable only through the view tree.
   */
  private DialogDrivertraqHistoryChangeBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton CancelBtn, @NonNull MaterialButton NeutralBtn,
      @NonNull MaterialButton PositiveBtn, @NonNull AnnotationAutoCompleteTextView annotationOneATV,
      @NonNull TextInputLayout annotationOneWrapper,
      @NonNull AnnotationAutoCompleteTextView annotationTwoATV,
      @NonNull TextInputLayout annotationTwoWrapper, @NonNull Button arrowLeftIB,
      @NonNull Button arrowRightIB, @NonNull TextView distSinceLastGpsFixET,
      @NonNull TextInputAutoCompleteTextView distanceET, @NonNull TextInputLayout distanceWrapper,
      @NonNull TextInputLayout durationWrapper,
      @NonNull TextInputAutoCompleteTextView editOnGridDurationHandleTV,
      @NonNull LinearLayout editReasonFieldWrapper, @NonNull TextView errorMessageTv,
      @NonNull TextView eventTimeTV, @NonNull Spinner historyChangeReasonSP,
      @NonNull Spinner historyChangeSP, @NonNull TextView historyChangeTitle,
      @NonNull TextView latitudeET, @NonNull LinearLayout latlonLL,
      @NonNull TextInputAutoCompleteTextView locationET, @NonNull TextInputLayout locationWrapper,
      @NonNull TextView longitudeET, @NonNull TextInputAutoCompleteTextView odometerET,
      @NonNull TextInputLayout odometerWrapper, @NonNull CheckBox personalConveyanceCB,
      @NonNull TextView startLabel, @NonNull CheckBox yardMoves) {
    this.rootView = rootView;
    this.CancelBtn = CancelBtn;
    this.NeutralBtn = NeutralBtn;
    this.PositiveBtn = PositiveBtn;
    this.annotationOneATV = annotationOneATV;
    this.annotationTwoATV = annotationTwoATV;
    this.annotationTwoWrapper = annotationTwoWrapper;
    this.arrowLeftIB = arrowLeftIB;
    this.arrowRightIB = arrowRightIB;
    this.distSinceLastGpsFixET = distSinceLastGpsFixET;
    this.distanceET = distanceET;
    this.distanceWrapper = distanceWrapper;
    this.editOnGridDurationHandleTV = editOnGridDurationHandleTV;
    this.editReasonFieldWrapper = editReasonFieldWrapper;
    this.eventTimeTV = eventTimeTV;
    this.historyChangeReasonSP = historyChangeReasonSP;
    this.historyChangeSP = historyChangeSP;
    this.historyChangeTitle = historyChangeTitle;
    this.latitudeET = latitudeET;
    this.latlonLL = latlonLL;
    this.locationET = locationET;
    this.longitudeET = longitudeET;
    this.odometerET = odometerET;
    this.odometerWrapper = odometerWrapper;
    this.personalConveyanceCB = personalConveyanceCB;
    this.yardMoves = yardMoves;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the ScrollView is returned detached and without layout
   * parameters from any container.
   */
  @NonNull
  public static DialogDrivertraqHistoryChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDrivertraqHistoryChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, because it would then return the parent instead of
    // the ScrollView root that bind casts; attaching is done separately with addView.
    View root = inflater.inflate(R.layout.dialog_drivertraq_history_change, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException before
    // bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws here, the root has already been attached to parent.
    return bind(root);
  }

  @NonNull
  public static DialogDrivertraqHistoryChangeBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the exception code below can name the failing view.
    int id;
    // Each null result breaks out at once, so later views are not examined. Example: if both
    // durationWrapper and yardMoves are missing, only durationWrapper, looked up thirteenth,
    // appears in the message.
    missingId: {
      id = R.id.CancelBtn;
      MaterialButton CancelBtn = rootView.findViewById(id);
      if (CancelBtn == null) {
        break missingId;
      }

      id = R.id.NeutralBtn;
      MaterialButton NeutralBtn = rootView.findViewById(id);
      if (NeutralBtn == null) {
        break missingId;
      }

      id = R.id.PositiveBtn;
      MaterialButton PositiveBtn = rootView.findViewById(id);
      if (PositiveBtn == null) {
        break missingId;
      }

      id = R.id.annotationOneATV;
      // findViewById returns the view typed to the receiving variable. An element of an unrelated
      // class with this id therefore fails here with ClassCastException rather than reaching the
      // null check.
      AnnotationAutoCompleteTextView annotationOneATV = rootView.findViewById(id);
      if (annotationOneATV == null) {
        break missingId;
      }

      id = R.id.annotationOneWrapper;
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

      // The id constant keeps the underscore from the layout while the variable and field use
      // arrowLeftIB; the same holds for arrow_rightIB below.
      id = R.id.arrow_leftIB;
      Button arrowLeftIB = rootView.findViewById(id);
      if (arrowLeftIB == null) {
        break missingId;
      }

      id = R.id.arrow_rightIB;
      Button arrowRightIB = rootView.findViewById(id);
      if (arrowRightIB == null) {
        break missingId;
      }

      id = R.id.distSinceLastGpsFixET;
      TextView distSinceLastGpsFixET = rootView.findViewById(id);
      if (distSinceLastGpsFixET == null) {
        break missingId;
      }

      id = R.id.distanceET;
      TextInputAutoCompleteTextView distanceET = rootView.findViewById(id);
      if (distanceET == null) {
        break missingId;
      }

      id = R.id.distanceWrapper;
      TextInputLayout distanceWrapper = rootView.findViewById(id);
      if (distanceWrapper == null) {
        break missingId;
      }

      id = R.id.durationWrapper;
      TextInputLayout durationWrapper = rootView.findViewById(id);
      if (durationWrapper == null) {
        break missingId;
      }

      id = R.id.editOnGridDurationHandleTV;
      TextInputAutoCompleteTextView editOnGridDurationHandleTV = rootView.findViewById(id);
      if (editOnGridDurationHandleTV == null) {
        break missingId;
      }

      id = R.id.editReasonFieldWrapper;
      LinearLayout editReasonFieldWrapper = rootView.findViewById(id);
      if (editReasonFieldWrapper == null) {
        break missingId;
      }

      id = R.id.errorMessageTv;
      TextView errorMessageTv = rootView.findViewById(id);
      if (errorMessageTv == null) {
        break missingId;
      }

      id = R.id.event_timeTV;
      TextView eventTimeTV = rootView.findViewById(id);
      if (eventTimeTV == null) {
        break missingId;
      }

      id = R.id.history_change_reasonSP;
      Spinner historyChangeReasonSP = rootView.findViewById(id);
      if (historyChangeReasonSP == null) {
        break missingId;
      }

      id = R.id.history_changeSP;
      Spinner historyChangeSP = rootView.findViewById(id);
      if (historyChangeSP == null) {
        break missingId;
      }

      id = R.id.historyChangeTitle;
      TextView historyChangeTitle = rootView.findViewById(id);
      if (historyChangeTitle == null) {
        break missingId;
      }

      id = R.id.latitudeET;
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
      TextInputAutoCompleteTextView locationET = rootView.findViewById(id);
      if (locationET == null) {
        break missingId;
      }

      id = R.id.locationWrapper;
      TextInputLayout locationWrapper = rootView.findViewById(id);
      if (locationWrapper == null) {
        break missingId;
      }

      id = R.id.longitudeET;
      TextView longitudeET = rootView.findViewById(id);
      if (longitudeET == null) {
        break missingId;
      }

      id = R.id.odometerET;
      TextInputAutoCompleteTextView odometerET = rootView.findViewById(id);
      if (odometerET == null) {
        break missingId;
      }

      id = R.id.odometerWrapper;
      TextInputLayout odometerWrapper = rootView.findViewById(id);
      if (odometerWrapper == null) {
        break missingId;
      }

      id = R.id.personalConveyanceCB;
      CheckBox personalConveyanceCB = rootView.findViewById(id);
      if (personalConveyanceCB == null) {
        break missingId;
      }

      id = R.id.startLabel;
      TextView startLabel = rootView.findViewById(id);
      if (startLabel == null) {
        break missingId;
      }

      id = R.id.yardMoves;
      CheckBox yardMoves = rootView.findViewById(id);
      if (yardMoves == null) {
        break missingId;
      }

      // The ScrollView cast comes after all thirty lookups, so a root of another type clears every
      // check and then fails with ClassCastException.
      return new DialogDrivertraqHistoryChangeBinding((ScrollView) rootView, CancelBtn, NeutralBtn,
          PositiveBtn, annotationOneATV, annotationOneWrapper, annotationTwoATV, annotationTwoWrapper,
          arrowLeftIB, arrowRightIB, distSinceLastGpsFixET, distanceET, distanceWrapper, durationWrapper,
          editOnGridDurationHandleTV, editReasonFieldWrapper, errorMessageTv, eventTimeTV, historyChangeReasonSP,
          historyChangeSP, historyChangeTitle, latitudeET, latlonLL, locationET, locationWrapper,
          longitudeET, odometerET, odometerWrapper, personalConveyanceCB, startLabel, yardMoves);
    }
    // Turns the numeric id of the failing lookup into its full resource name so the message
    // identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    // bind therefore never returns null; a caller gets either a complete binding or this
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
