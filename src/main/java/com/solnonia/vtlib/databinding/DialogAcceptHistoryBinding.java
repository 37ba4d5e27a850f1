/*
 * Holds direct references to the views of one inflated dialog_accept_history layout, whose root
 * must be a ScrollView, so callers read child views as final fields instead of looking them up.
 * Both inflate overloads inflate the layout, may add the root to a parent, and hand the root to
 * bind. bind looks up each required id in a fixed order and throws NullPointerException naming the
 * first absent view. Only after all lookups succeed does it call the private constructor, so no
 * instance exists with a null field, and fields never change once set there.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.view.AnnotationAutoCompleteTextView;

/**
 * Stores references only: nothing in this class reads or alters a view's text, visibility or
 * listeners, so all such work is left to the code holding the binding.
 */
@SuppressWarnings("AndroidJdkLibsChecker")
public final class DialogAcceptHistoryBinding {
  /**
   * Private and reached only through getRoot; every other field is a descendant found under this
   * view, so they all belong to this one tree.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Fields, constructor parameters and lookups in bind all follow the ids sorted in character-code
   * order, which is why WorkShiftEndChangeTV, the only name starting with a capital, comes first;
   * keeping new views in that order keeps the three lists easy to compare.
   */
  @NonNull
  public final TextView WorkShiftEndChangeTV;

  @NonNull
  public final TextView actionMessageTV;

  /**
   * Declared as AnnotationAutoCompleteTextView, so the view with this id must be that class or a
   * subclass; any other type fails in bind with ClassCastException at the assignment.
   */
  @NonNull
  public final AnnotationAutoCompleteTextView annotationOneATV;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final TextView drivingDurationChangeTV;

  /**
   * Each LinearLayout field is bound by type as well as id; turning such an element into another
   * ViewGroup in the layout makes bind throw ClassCastException rather than NullPointerException.
   */
  @NonNull
  public final LinearLayout eventCoDriverNameLL;

  @NonNull
  public final TextView eventCoDriverNameTV;

  @NonNull
  public final LinearLayout eventDrivingDurationLL;

  @NonNull
  public final LinearLayout eventEndTimeLL;

  @NonNull
  public final TextView eventEndTimeTV;

  @NonNull
  public final LinearLayout eventEquipmentIdLL;

  @NonNull
  public final TextView eventEquipmentIdTV;

  @NonNull
  public final TextView eventFromChangesTV;

  @NonNull
  public final LinearLayout eventFromLL;

  @NonNull
  public final TextView eventFromOriginalTV;

  @NonNull
  public final LinearLayout eventHeaderLL;

  @NonNull
  public final LinearLayout eventLocationFromLL;

  @NonNull
  public final TextView eventLocationFromTV;

  @NonNull
  public final LinearLayout eventLocationToLL;

  @NonNull
  public final TextView eventLocationToTV;

  @NonNull
  public final TextView eventNoteChangesTV;

  @NonNull
  public final LinearLayout eventNoteLL;

  @NonNull
  public final TextView eventNoteOriginalTV;

  @NonNull
  public final TextView eventOdometerChangesTV;

  @NonNull
  public final LinearLayout eventOdometerLL;

  @NonNull
  public final TextView eventOdometerOriginalTV;

  @NonNull
  public final LinearLayout eventOffDutyDurationLL;

  @NonNull
  public final LinearLayout eventOnDutyDurationLL;

  @NonNull
  public final TextView eventReasonChangesTV;

  @NonNull
  public final LinearLayout eventReasonLL;

  @NonNull
  public final TextView eventReasonOriginalTV;

  @NonNull
  public final TextView eventSleeperDurationChangeTV;

  @NonNull
  public final LinearLayout eventSleeperDurationLL;

  @NonNull
  public final TextView eventStartTimeChangesTV;

  @NonNull
  public final LinearLayout eventStartTimeLL;

  @NonNull
  public final TextView eventStartTimeOriginalTV;

  @NonNull
  public final TextView eventTypeChangesTV;

  @NonNull
  public final LinearLayout eventTypeLL;

  @NonNull
  public final TextView eventTypeOriginalTV;

  @NonNull
  public final LinearLayout eventVehicleMilesLL;

  @NonNull
  public final TextView eventVehicleMilesTV;

  @NonNull
  public final LinearLayout eventVinLL;

  @NonNull
  public final TextView eventVinTV;

  @NonNull
  public final LinearLayout eventWorkShiftEndLL;

  @NonNull
  public final LinearLayout eventWorkShiftStartLL;

  /**
   * Typed as MaterialTextView rather than TextView, so callers get that subclass's methods; the
   * layout must declare this id with MaterialTextView or a subclass of it.
   */
  @NonNull
  public final MaterialTextView inputValidationTv;

  @NonNull
  public final TextView offDutyDurationChangeTV;

  @NonNull
  public final TextView onDutyDurationChangeTV;

  @NonNull
  public final TextView workShifDurationChangeTV;

  @NonNull
  public final TextView workShiftStartChangeTV;

  /**
   * Private, so instances come only from bind after every lookup has succeeded. It receives every
   * required view but stores only those with a field: annotationOneWrapper, drivingDurationTV,
   * eventWorkShifDurationLL, offDutyDurationTV, onDutyDurationTV, sleeperDurationTV,
   * workShiftDurationTV, workShiftEndTV and workShiftStartTV are checked for presence in bind yet
   * not kept, so callers reach them only by a lookup under getRoot.
   */
  private DialogAcceptHistoryBinding(@NonNull ScrollView rootView,
      @NonNull TextView WorkShiftEndChangeTV, @NonNull TextView actionMessageTV,
      @NonNull AnnotationAutoCompleteTextView annotationOneATV,
      @NonNull TextInputLayout annotationOneWrapper, @NonNull TextView dialogTitle,
      @NonNull TextView drivingDurationChangeTV, @NonNull TextView drivingDurationTV,
      @NonNull LinearLayout eventCoDriverNameLL, @NonNull TextView eventCoDriverNameTV,
      @NonNull LinearLayout eventDrivingDurationLL, @NonNull LinearLayout eventEndTimeLL,
      @NonNull TextView eventEndTimeTV, @NonNull LinearLayout eventEquipmentIdLL,
      @NonNull TextView eventEquipmentIdTV, @NonNull TextView eventFromChangesTV,
      @NonNull LinearLayout eventFromLL, @NonNull TextView eventFromOriginalTV,
      @NonNull LinearLayout eventHeaderLL, @NonNull LinearLayout eventLocationFromLL,
      @NonNull TextView eventLocationFromTV, @NonNull LinearLayout eventLocationToLL,
      @NonNull TextView eventLocationToTV, @NonNull TextView eventNoteChangesTV,
      @NonNull LinearLayout eventNoteLL, @NonNull TextView eventNoteOriginalTV,
      @NonNull TextView eventOdometerChangesTV, @NonNull LinearLayout eventOdometerLL,
      @NonNull TextView eventOdometerOriginalTV, @NonNull LinearLayout eventOffDutyDurationLL,
      @NonNull LinearLayout eventOnDutyDurationLL, @NonNull TextView eventReasonChangesTV,
      @NonNull LinearLayout eventReasonLL, @NonNull TextView eventReasonOriginalTV,
      @NonNull TextView eventSleeperDurationChangeTV, @NonNull LinearLayout eventSleeperDurationLL,
      @NonNull TextView eventStartTimeChangesTV, @NonNull LinearLayout eventStartTimeLL,
      @NonNull TextView eventStartTimeOriginalTV, @NonNull TextView eventTypeChangesTV,
      @NonNull LinearLayout eventTypeLL, @NonNull TextView eventTypeOriginalTV,
      @NonNull LinearLayout eventVehicleMilesLL, @NonNull TextView eventVehicleMilesTV,
      @NonNull LinearLayout eventVinLL, @NonNull TextView eventVinTV,
      @NonNull LinearLayout eventWorkShifDurationLL, @NonNull LinearLayout eventWorkShiftEndLL,
      @NonNull LinearLayout eventWorkShiftStartLL, @NonNull MaterialTextView inputValidationTv,
      @NonNull TextView offDutyDurationChangeTV, @NonNull TextView offDutyDurationTV,
      @NonNull TextView onDutyDurationChangeTV, @NonNull TextView onDutyDurationTV,
      @NonNull TextView sleeperDurationTV, @NonNull TextView workShifDurationChangeTV,
      @NonNull TextView workShiftDurationTV, @NonNull TextView workShiftEndTV,
      @NonNull TextView workShiftStartChangeTV, @NonNull TextView workShiftStartTV) {
    // Only assignments: no view is read, copied or changed, so each field refers to the very view
    // object that bind found in the tree.
    this.rootView = rootView;
    this.WorkShiftEndChangeTV = WorkShiftEndChangeTV;
    this.actionMessageTV = actionMessageTV;
    this.annotationOneATV = annotationOneATV;
    this.dialogTitle = dialogTitle;
    this.drivingDurationChangeTV = drivingDurationChangeTV;
    this.eventCoDriverNameLL = eventCoDriverNameLL;
    this.eventCoDriverNameTV = eventCoDriverNameTV;
    this.eventDrivingDurationLL = eventDrivingDurationLL;
    this.eventEndTimeLL = eventEndTimeLL;
    this.eventEndTimeTV = eventEndTimeTV;
    this.eventEquipmentIdLL = eventEquipmentIdLL;
    this.eventEquipmentIdTV = eventEquipmentIdTV;
    this.eventFromChangesTV = eventFromChangesTV;
    this.eventFromLL = eventFromLL;
    this.eventFromOriginalTV = eventFromOriginalTV;
    this.eventHeaderLL = eventHeaderLL;
    this.eventLocationFromLL = eventLocationFromLL;
    this.eventLocationFromTV = eventLocationFromTV;
    this.eventLocationToLL = eventLocationToLL;
    this.eventLocationToTV = eventLocationToTV;
    this.eventNoteChangesTV = eventNoteChangesTV;
    this.eventNoteLL = eventNoteLL;
    this.eventNoteOriginalTV = eventNoteOriginalTV;
    this.eventOdometerChangesTV = eventOdometerChangesTV;
    this.eventOdometerLL = eventOdometerLL;
    this.eventOdometerOriginalTV = eventOdometerOriginalTV;
    this.eventOffDutyDurationLL = eventOffDutyDurationLL;
    this.eventOnDutyDurationLL = eventOnDutyDurationLL;
    this.eventReasonChangesTV = eventReasonChangesTV;
    this.eventReasonLL = eventReasonLL;
    this.eventReasonOriginalTV = eventReasonOriginalTV;
    this.eventSleeperDurationChangeTV = eventSleeperDurationChangeTV;
    this.eventSleeperDurationLL = eventSleeperDurationLL;
    this.eventStartTimeChangesTV = eventStartTimeChangesTV;
    this.eventStartTimeLL = eventStartTimeLL;
    this.eventStartTimeOriginalTV = eventStartTimeOriginalTV;
    this.eventTypeChangesTV = eventTypeChangesTV;
    this.eventTypeLL = eventTypeLL;
    this.eventTypeOriginalTV = eventTypeOriginalTV;
    this.eventVehicleMilesLL = eventVehicleMilesLL;
    this.eventVehicleMilesTV = eventVehicleMilesTV;
    this.eventVinLL = eventVinLL;
    this.eventVinTV = eventVinTV;
    this.eventWorkShiftEndLL = eventWorkShiftEndLL;
    this.eventWorkShiftStartLL = eventWorkShiftStartLL;
    this.inputValidationTv = inputValidationTv;
    this.offDutyDurationChangeTV = offDutyDurationChangeTV;
    this.onDutyDurationChangeTV = onDutyDurationChangeTV;
    this.workShifDurationChangeTV = workShifDurationChangeTV;
    this.workShiftStartChangeTV = workShiftStartChangeTV;
  }

  /**
   * Returns the same ScrollView on every call; after the one-argument inflate it has no parent, so
   * the caller must add it to a container or dialog for it to appear.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the second overload never calls addView and never
   * dereferences the missing parent; the root comes back detached and without parent layout
   * parameters.
   */
  @NonNull
  public static DialogAcceptHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because parent.addView is called on it; if
   * false, parent may be null and only supplies layout parameters to the inflater.
   */
  @NonNull
  public static DialogAcceptHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching is wanted: with true, LayoutInflater returns the parent
    // instead of the layout's root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.dialog_accept_history, parent, false);
    // The root joins parent before bind runs, so if a view is missing the exception is raised with
    // the root already added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // All id checks live in bind; a failure there propagates unchanged out of both inflate
    // overloads.
    return bind(root);
  }

  /**
   * Works on any root whose tree holds every required id, since findViewById searches rootView and
   * its descendants; a root inflated from another layout fails at its first absent id.
   */
  @NonNull
  public static DialogAcceptHistoryBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one ends the block and is reported below.
    int id;
    // Labeled block used as a forward jump: each break skips the return and lands at the error
    // path after the block, with id still set to the lookup that failed. The String missingId
    // below does not clash with this label, as Java keeps labels and variables in separate
    // namespaces.
    missingId: {
      // Assigning id before every lookup is what lets the error path name the failing view: if the
      // layout lacks WorkShiftEndChangeTV, the break leaves id equal to R.id.WorkShiftEndChangeTV.
      id = R.id.WorkShiftEndChangeTV;
      TextView WorkShiftEndChangeTV = rootView.findViewById(id);
      if (WorkShiftEndChangeTV == null) {
        break missingId;
      }

      // The order of checks decides which view is reported when several are absent: only the
      // earliest here is named, and restoring it can reveal the next one on the following run.
      id = R.id.actionMessageTV;
      TextView actionMessageTV = rootView.findViewById(id);
      if (actionMessageTV == null) {
        break missingId;
      }

      // findViewById is generic, so the assignment inserts a cast; a view of another class under
      // this id throws ClassCastException here, before the null check can run.
      id = R.id.annotationOneATV;
      AnnotationAutoCompleteTextView annotationOneATV = rootView.findViewById(id);
      if (annotationOneATV == null) {
        break missingId;
      }

      // Required as a TextInputLayout but passed to the constructor without being stored, so it is
      // reachable only by a lookup under getRoot; removing it from the layout still makes bind
      // throw.
      id = R.id.annotationOneWrapper;
      TextInputLayout annotationOneWrapper = rootView.findViewById(id);
      if (annotationOneWrapper == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.drivingDurationChangeTV;
      TextView drivingDurationChangeTV = rootView.findViewById(id);
      if (drivingDurationChangeTV == null) {
        break missingId;
      }

      // Another presence-only check: drivingDurationTV must exist for bind to succeed, although no
      // field of the binding holds it.
      id = R.id.drivingDurationTV;
      TextView drivingDurationTV = rootView.findViewById(id);
      if (drivingDurationTV == null) {
        break missingId;
      }

      id = R.id.eventCoDriverNameLL;
      LinearLayout eventCoDriverNameLL = rootView.findViewById(id);
      if (eventCoDriverNameLL == null) {
        break missingId;
      }

      // If two views share one id, findViewById returns the first it meets in its depth-first
      // search, and only that view is bound.
      id = R.id.eventCoDriverNameTV;
      TextView eventCoDriverNameTV = rootView.findViewById(id);
      if (eventCoDriverNameTV == null) {
        break missingId;
      }

      id = R.id.eventDrivingDurationLL;
      LinearLayout eventDrivingDurationLL = rootView.findViewById(id);
      if (eventDrivingDurationLL == null) {
        break missingId;
      }

      id = R.id.eventEndTimeLL;
      LinearLayout eventEndTimeLL = rootView.findViewById(id);
      if (eventEndTimeLL == null) {
        break missingId;
      }

      id = R.id.eventEndTimeTV;
      TextView eventEndTimeTV = rootView.findViewById(id);
      if (eventEndTimeTV == null) {
        break missingId;
      }

      id = R.id.eventEquipmentIdLL;
      LinearLayout eventEquipmentIdLL = rootView.findViewById(id);
      if (eventEquipmentIdLL == null) {
        break missingId;
      }

      id = R.id.eventEquipmentIdTV;
      TextView eventEquipmentIdTV = rootView.findViewById(id);
      if (eventEquipmentIdTV == null) {
        break missingId;
      }

      id = R.id.eventFromChangesTV;
      TextView eventFromChangesTV = rootView.findViewById(id);
      if (eventFromChangesTV == null) {
        break missingId;
      }

      id = R.id.eventFromLL;
      LinearLayout eventFromLL = rootView.findViewById(id);
      if (eventFromLL == null) {
        break missingId;
      }

      id = R.id.eventFromOriginalTV;
      TextView eventFromOriginalTV = rootView.findViewById(id);
      if (eventFromOriginalTV == null) {
        break missingId;
      }

      id = R.id.eventHeaderLL;
      LinearLayout eventHeaderLL = rootView.findViewById(id);
      if (eventHeaderLL == null) {
        break missingId;
      }

      id = R.id.eventLocationFromLL;
      LinearLayout eventLocationFromLL = rootView.findViewById(id);
      if (eventLocationFromLL == null) {
        break missingId;
      }

      id = R.id.eventLocationFromTV;
      TextView eventLocationFromTV = rootView.findViewById(id);
      if (eventLocationFromTV == null) {
        break missingId;
      }

      id = R.id.eventLocationToLL;
      LinearLayout eventLocationToLL = rootView.findViewById(id);
      if (eventLocationToLL == null) {
        break missingId;
      }

      id = R.id.eventLocationToTV;
      TextView eventLocationToTV = rootView.findViewById(id);
      if (eventLocationToTV == null) {
        break missingId;
      }

      id = R.id.eventNoteChangesTV;
      TextView eventNoteChangesTV = rootView.findViewById(id);
      if (eventNoteChangesTV == null) {
        break missingId;
      }

      id = R.id.eventNoteLL;
      LinearLayout eventNoteLL = rootView.findViewById(id);
      if (eventNoteLL == null) {
        break missingId;
      }

      id = R.id.eventNoteOriginalTV;
      TextView eventNoteOriginalTV = rootView.findViewById(id);
      if (eventNoteOriginalTV == null) {
        break missingId;
      }

      id = R.id.eventOdometerChangesTV;
      TextView eventOdometerChangesTV = rootView.findViewById(id);
      if (eventOdometerChangesTV == null) {
        break missingId;
      }

      id = R.id.eventOdometerLL;
      LinearLayout eventOdometerLL = rootView.findViewById(id);
      if (eventOdometerLL == null) {
        break missingId;
      }

      id = R.id.eventOdometerOriginalTV;
      TextView eventOdometerOriginalTV = rootView.findViewById(id);
      if (eventOdometerOriginalTV == null) {
        break missingId;
      }

      id = R.id.eventOffDutyDurationLL;
      LinearLayout eventOffDutyDurationLL = rootView.findViewById(id);
      if (eventOffDutyDurationLL == null) {
        break missingId;
      }

      id = R.id.eventOnDutyDurationLL;
      LinearLayout eventOnDutyDurationLL = rootView.findViewById(id);
      if (eventOnDutyDurationLL == null) {
        break missingId;
      }

      id = R.id.eventReasonChangesTV;
      TextView eventReasonChangesTV = rootView.findViewById(id);
      if (eventReasonChangesTV == null) {
        break missingId;
      }

      id = R.id.eventReasonLL;
      LinearLayout eventReasonLL = rootView.findViewById(id);
      if (eventReasonLL == null) {
        break missingId;
      }

      id = R.id.eventReasonOriginalTV;
      TextView eventReasonOriginalTV = rootView.findViewById(id);
      if (eventReasonOriginalTV == null) {
        break missingId;
      }

      id = R.id.eventSleeperDurationChangeTV;
      TextView eventSleeperDurationChangeTV = rootView.findViewById(id);
      if (eventSleeperDurationChangeTV == null) {
        break missingId;
      }

      id = R.id.eventSleeperDurationLL;
      LinearLayout eventSleeperDurationLL = rootView.findViewById(id);
      if (eventSleeperDurationLL == null) {
        break missingId;
      }

      id = R.id.eventStartTimeChangesTV;
      TextView eventStartTimeChangesTV = rootView.findViewById(id);
      if (eventStartTimeChangesTV == null) {
        break missingId;
      }

      id = R.id.eventStartTimeLL;
      LinearLayout eventStartTimeLL = rootView.findViewById(id);
      if (eventStartTimeLL == null) {
        break missingId;
      }

      id = R.id.eventStartTimeOriginalTV;
      TextView eventStartTimeOriginalTV = rootView.findViewById(id);
      if (eventStartTimeOriginalTV == null) {
        break missingId;
      }

      id = R.id.eventTypeChangesTV;
      TextView eventTypeChangesTV = rootView.findViewById(id);
      if (eventTypeChangesTV == null) {
        break missingId;
      }

      id = R.id.eventTypeLL;
      LinearLayout eventTypeLL = rootView.findViewById(id);
      if (eventTypeLL == null) {
        break missingId;
      }

      id = R.id.eventTypeOriginalTV;
      TextView eventTypeOriginalTV = rootView.findViewById(id);
      if (eventTypeOriginalTV == null) {
        break missingId;
      }

      id = R.id.eventVehicleMilesLL;
      LinearLayout eventVehicleMilesLL = rootView.findViewById(id);
      if (eventVehicleMilesLL == null) {
        break missingId;
      }

      id = R.id.eventVehicleMilesTV;
      TextView eventVehicleMilesTV = rootView.findViewById(id);
      if (eventVehicleMilesTV == null) {
        break missingId;
      }

      id = R.id.eventVinLL;
      LinearLayout eventVinLL = rootView.findViewById(id);
      if (eventVinLL == null) {
        break missingId;
      }

      id = R.id.eventVinTV;
      TextView eventVinTV = rootView.findViewById(id);
      if (eventVinTV == null) {
        break missingId;
      }

      // Presence-only like annotationOneWrapper: eventWorkShifDurationLL is required here, yet the
      // constructor stores no field for it.
      id = R.id.eventWorkShifDurationLL;
      LinearLayout eventWorkShifDurationLL = rootView.findViewById(id);
      if (eventWorkShifDurationLL == null) {
        break missingId;
      }

      id = R.id.eventWorkShiftEndLL;
      LinearLayout eventWorkShiftEndLL = rootView.findViewById(id);
      if (eventWorkShiftEndLL == null) {
        break missingId;
      }

      id = R.id.eventWorkShiftStartLL;
      LinearLayout eventWorkShiftStartLL = rootView.findViewById(id);
      if (eventWorkShiftStartLL == null) {
        break missingId;
      }

      // Same cast rule as annotationOneATV, here with MaterialTextView: a plain TextView under
      // this id is rejected at this assignment even though the null check would accept it.
      id = R.id.inputValidationTv;
      MaterialTextView inputValidationTv = rootView.findViewById(id);
      if (inputValidationTv == null) {
        break missingId;
      }

      id = R.id.offDutyDurationChangeTV;
      TextView offDutyDurationChangeTV = rootView.findViewById(id);
      if (offDutyDurationChangeTV == null) {
        break missingId;
      }

      // Of the lookups from here on, offDutyDurationTV, onDutyDurationTV, sleeperDurationTV,
      // workShiftDurationTV, workShiftEndTV and workShiftStartTV are presence-only: each must
      // exist for bind to return, but none gets a field.
      id = R.id.offDutyDurationTV;
      TextView offDutyDurationTV = rootView.findViewById(id);
      if (offDutyDurationTV == null) {
        break missingId;
      }

      id = R.id.onDutyDurationChangeTV;
      TextView onDutyDurationChangeTV = rootView.findViewById(id);
      if (onDutyDurationChangeTV == null) {
        break missingId;
      }

      id = R.id.onDutyDurationTV;
      TextView onDutyDurationTV = rootView.findViewById(id);
      if (onDutyDurationTV == null) {
        break missingId;
      }

      id = R.id.sleeperDurationTV;
      TextView sleeperDurationTV = rootView.findViewById(id);
      if (sleeperDurationTV == null) {
        break missingId;
      }

      id = R.id.workShifDurationChangeTV;
      TextView workShifDurationChangeTV = rootView.findViewById(id);
      if (workShifDurationChangeTV == null) {
        break missingId;
      }

      id = R.id.workShiftDurationTV;
      TextView workShiftDurationTV = rootView.findViewById(id);
      if (workShiftDurationTV == null) {
        break missingId;
      }

      id = R.id.workShiftEndTV;
      TextView workShiftEndTV = rootView.findViewById(id);
      if (workShiftEndTV == null) {
        break missingId;
      }

      id = R.id.workShiftStartChangeTV;
      TextView workShiftStartChangeTV = rootView.findViewById(id);
      if (workShiftStartChangeTV == null) {
        break missingId;
      }

      // Last check; once it passes, control reaches the return below, the only way out of the
      // block that avoids the error path.
      id = R.id.workShiftStartTV;
      TextView workShiftStartTV = rootView.findViewById(id);
      if (workShiftStartTV == null) {
        break missingId;
      }

      // The cast to ScrollView is deferred to this point, so a root of another type throws
      // ClassCastException only after every child lookup has succeeded.
      return new DialogAcceptHistoryBinding((ScrollView) rootView, WorkShiftEndChangeTV,
          actionMessageTV, annotationOneATV, annotationOneWrapper, dialogTitle,
          drivingDurationChangeTV, drivingDurationTV, eventCoDriverNameLL, eventCoDriverNameTV,
          eventDrivingDurationLL, eventEndTimeLL, eventEndTimeTV, eventEquipmentIdLL,
          eventEquipmentIdTV, eventFromChangesTV, eventFromLL, eventFromOriginalTV,
          eventHeaderLL, eventLocationFromLL, eventLocationFromTV, eventLocationToLL,
          eventLocationToTV, eventNoteChangesTV, eventNoteLL, eventNoteOriginalTV,
          eventOdometerChangesTV, eventOdometerLL, eventOdometerOriginalTV, eventOffDutyDurationLL,
          eventOnDutyDurationLL, eventReasonChangesTV, eventReasonLL, eventReasonOriginalTV,
          eventSleeperDurationChangeTV, eventSleeperDurationLL, eventStartTimeChangesTV,
          eventStartTimeLL, eventStartTimeOriginalTV, eventTypeChangesTV, eventTypeLL,
          eventTypeOriginalTV, eventVehicleMilesLL, eventVehicleMilesTV, eventVinLL, eventVinTV,
          eventWorkShifDurationLL, eventWorkShiftEndLL, eventWorkShiftStartLL, inputValidationTv,
          offDutyDurationChangeTV, offDutyDurationTV, onDutyDurationChangeTV, onDutyDurationTV,
          sleeperDurationTV, workShifDurationChangeTV, workShiftDurationTV, workShiftEndTV,
          workShiftStartChangeTV, workShiftStartTV);
    }
    // getResourceName turns the number in id into a name of the form package:type/entry, for
    // example one ending in id/eventVinTV when eventVinTV is absent, so the message names the view
    // instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means inflate and bind never hand back a partly filled
    // binding; a caller that catches this exception gets no binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
