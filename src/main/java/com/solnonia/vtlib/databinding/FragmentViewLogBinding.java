/*
 * Binds the views of the fragment_view_log layout to typed, non-null fields so callers reach them
 * without repeated lookups. inflate builds the view tree from that layout, optionally adds it to a
 * parent, and hands the root to bind. bind searches the root for every required id in a fixed
 * order and stops at the first one that is absent. Otherwise it passes all found views to the
 * private constructor, which keeps them in final fields. A binding never changes after
 * construction, so pointing at a different view tree means creating a new binding.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solnonia.drivertraq.grid.GridView;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.view.AnnotationAutoCompleteTextView;

/**
 * Holds view references for one inflated copy of the layout. Instances come only from bind,
 * directly or through inflate, because the constructor is private. Every public field is final and
 * set once, so to follow a new view tree a caller must build a new binding rather than reassign
 * fields.
 */
public final class FragmentViewLogBinding {
  /**
   * Root of the bound tree, typed as CoordinatorLayout because bind casts the view it is given to
   * that class; kept private and exposed through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Found by R.id.annotationOneATV. The type is the library's own AnnotationAutoCompleteTextView
   * from its view package, so its behavior comes from that class rather than from a stock widget.
   */
  @NonNull
  public final AnnotationAutoCompleteTextView annotationOneATV;

  @NonNull
  public final AnnotationAutoCompleteTextView annotationTwoATV;

  @NonNull
  public final TextInputLayout annotationTwoWrapper;

  @NonNull
  public final ChipGroup chipGroupCoDrivers;

  @NonNull
  public final ChipGroup chipGroupExceptions;

  @NonNull
  public final TextView cycleTV;

  @NonNull
  public final TextInputLayout distanceLabel;

  @NonNull
  public final RadioButton drivingEventCv;

  @NonNull
  public final TextInputEditText editEventDistanceEt;

  @NonNull
  public final TextInputEditText editEventLocationEt;

  @NonNull
  public final TextInputLayout editEventLocationIl;

  @NonNull
  public final LinearLayout editEventsOnGridLL;

  @NonNull
  public final MaterialButton editHistoryCancelBtn;

  @NonNull
  public final MaterialButton editHistoryDeActivateBtn;

  @NonNull
  public final MaterialButton editHistoryDeleteBtn;

  @NonNull
  public final MaterialButton editHistoryReActivateBtn;

  @NonNull
  public final MaterialButton editHistorySaveBtn;

  @NonNull
  public final TextInputEditText editOdometerEt;

  /**
   * Declared as TextView, not as an EditText type, so only TextView methods are reachable through
   * this field without a further cast.
   */
  @NonNull
  public final TextView editOnGridDurationHandleEt;

  @NonNull
  public final TextView editOnGridLeftHandleTimeTv;

  @NonNull
  public final TextView editOnGridRightHandleTimeTv;

  /**
   * These FloatingActionButton fields and fabMenu use the com.github.clans.fab classes, not the
   * Material Components floating action button, so their API is that library's.
   */
  @NonNull
  public final FloatingActionButton fabAnnotateIncorrectDrivingButton;

  @NonNull
  public final FloatingActionButton fabCanDeferOffDutyHoursButton;

  @NonNull
  public final FloatingActionButton fabChangeCurrentDutyButton;

  @NonNull
  public final FloatingActionButton fabCreateDutyButton;

  @NonNull
  public final FloatingActionButton fabExceptionButton;

  /**
   * FloatingActionMenu from the same library as the buttons. bind finds it by its own id,
   * independently of the buttons, so nothing in this class ties the buttons to the menu.
   */
  @NonNull
  public final FloatingActionMenu fabMenu;

  @NonNull
  public final FloatingActionButton fabRemarkButton;

  /**
   * This GridView is com.solnonia.drivertraq.grid.GridView, imported by name, not
   * android.widget.GridView; code using this field gets that custom class's methods.
   */
  @NonNull
  public final GridView gridView;

  @NonNull
  public final TextView headerMileageLabel;

  /**
   * A plain Spinner. bind sets no adapter, so its entries must be supplied by whoever owns the
   * binding.
   */
  @NonNull
  public final Spinner historyChangeReasonSp;

  @NonNull
  public final LinearLayout historyEditLegendsLL;

  /**
   * RecyclerView found under R.id.list. bind sets neither an adapter nor a layout manager, so the
   * owner must supply both before any items appear.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout llCoDrivers;

  @NonNull
  public final LinearLayout llExceptions;

  @NonNull
  public final LinearLayout llListView;

  @NonNull
  public final LinearLayout llViolationsParent;

  @NonNull
  public final LinearLayout llViolationsWrapper;

  @NonNull
  public final LinearLayout logsViewLL;

  @NonNull
  public final TextInputLayout odometerLabel;

  /**
   * The RadioButton fields and statusRadioGroup are looked up separately by id. Whether the
   * buttons are children of the group, and so mutually exclusive, is decided by the layout file,
   * not by this class.
   */
  @NonNull
  public final RadioButton offDutyEventCv;

  @NonNull
  public final RadioButton onDutyEventCv;

  @NonNull
  public final TextView puYmLegendTv;

  /**
   * AppCompatCheckBox rather than the framework CheckBox, so the view under this id must be that
   * androidx class or a subclass of it.
   */
  @NonNull
  public final AppCompatCheckBox showAllEventsCheckbox;

  @NonNull
  public final RadioButton sleeperEventCv;

  @NonNull
  public final TextView startHourTV;

  @NonNull
  public final RadioGroup statusRadioGroup;

  @NonNull
  public final TextView tvOffDutyDeferral;

  @NonNull
  public final TextView viewLogDateTV;

  @NonNull
  public final ImageButton viewLogLeftArrowIB;

  @NonNull
  public final ImageButton viewLogRightArrowIB;

  @NonNull
  public final RadioButton waitingAtWellEventCv;

  @NonNull
  public final TextView warningMessage;

  private FragmentViewLogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AnnotationAutoCompleteTextView annotationOneATV,
      @NonNull TextInputLayout annotationOneWrapper,
      @NonNull AnnotationAutoCompleteTextView annotationTwoATV,
      @NonNull TextInputLayout annotationTwoWrapper, @NonNull ChipGroup chipGroupCoDrivers,
      @NonNull ChipGroup chipGroupExceptions, @NonNull TextView cycleTV,
      @NonNull TextInputLayout distanceLabel, @NonNull RadioButton drivingEventCv,
      @NonNull TextInputEditText editEventDistanceEt,
      @NonNull TextInputEditText editEventLocationEt,
      @NonNull TextInputLayout editEventLocationIl, @NonNull LinearLayout editEventsOnGridLL,
      @NonNull MaterialButton editHistoryCancelBtn,
      @NonNull MaterialButton editHistoryDeActivateBtn,
      @NonNull MaterialButton editHistoryDeleteBtn,
      @NonNull MaterialButton editHistoryReActivateBtn, @NonNull MaterialButton editHistorySaveBtn,
      @NonNull TextInputEditText editOdometerEt, @NonNull TextView editOnGridDurationHandleEt,
      @NonNull TextView editOnGridLeftHandleTimeTv, @NonNull TextView editOnGridRightHandleTimeTv,
      @NonNull LinearLayout editReasonFieldWrapper, @NonNull TextView emptyView,
      @NonNull FloatingActionButton fabAnnotateIncorrectDrivingButton,
      @NonNull FloatingActionButton fabCanDeferOffDutyHoursButton,
      @NonNull FloatingActionButton fabChangeCurrentDutyButton,
      @NonNull FloatingActionButton fabCreateDutyButton,
      @NonNull FloatingActionButton fabExceptionButton, @NonNull FloatingActionMenu fabMenu,
      @NonNull FloatingActionButton fabRemarkButton, @NonNull LinearLayout gridChart,
      @NonNull GridView gridView, @NonNull TextView headerMileageLabel,
      @NonNull Spinner historyChangeReasonSp, @NonNull LinearLayout historyEditLegendsLL,
      @NonNull TextView inactiveLegendTv, @NonNull RecyclerView list,
      @NonNull LinearLayout llCoDrivers, @NonNull LinearLayout llExceptions,
      @NonNull LinearLayout llListView, @NonNull LinearLayout llViolationsParent,
      @NonNull LinearLayout llViolationsWrapper, @NonNull LinearLayout logsViewLL,
      @NonNull TextInputLayout odometerLabel, @NonNull RadioButton offDutyEventCv,
      @NonNull RadioButton onDutyEventCv, @NonNull TextView puYmLegendTv,
      @NonNull AppCompatCheckBox showAllEventsCheckbox, @NonNull RadioButton sleeperEventCv,
      @NonNull TextView startHourTV, @NonNull RadioGroup statusRadioGroup,
      @NonNull TextView tvExceptionLbl, @NonNull TextView tvOffDutyDeferral,
      @NonNull TextView viewLogDateTV, @NonNull ImageButton viewLogLeftArrowIB,
      @NonNull ImageButton viewLogRightArrowIB, @NonNull RadioButton waitingAtWellEventCv,
      @NonNull TextView warningMessage, @NonNull LinearLayout wrapperScroll) {
    // rootView is the same object bind received, only typed as CoordinatorLayout; getRoot hands it
    // back unchanged.
    this.rootView = rootView;
    this.annotationOneATV = annotationOneATV;
    this.annotationTwoATV = annotationTwoATV;
    this.annotationTwoWrapper = annotationTwoWrapper;
    this.chipGroupCoDrivers = chipGroupCoDrivers;
    this.chipGroupExceptions = chipGroupExceptions;
    this.cycleTV = cycleTV;
    this.distanceLabel = distanceLabel;
    this.drivingEventCv = drivingEventCv;
    this.editEventDistanceEt = editEventDistanceEt;
    this.editEventLocationEt = editEventLocationEt;
    this.editEventLocationIl = editEventLocationIl;
    this.editEventsOnGridLL = editEventsOnGridLL;
    this.editHistoryCancelBtn = editHistoryCancelBtn;
    this.editHistoryDeActivateBtn = editHistoryDeActivateBtn;
    this.editHistoryDeleteBtn = editHistoryDeleteBtn;
    this.editHistoryReActivateBtn = editHistoryReActivateBtn;
    this.editHistorySaveBtn = editHistorySaveBtn;
    this.editOdometerEt = editOdometerEt;
    this.editOnGridDurationHandleEt = editOnGridDurationHandleEt;
    this.editOnGridLeftHandleTimeTv = editOnGridLeftHandleTimeTv;
    this.editOnGridRightHandleTimeTv = editOnGridRightHandleTimeTv;
    this.fabAnnotateIncorrectDrivingButton = fabAnnotateIncorrectDrivingButton;
    this.fabCanDeferOffDutyHoursButton = fabCanDeferOffDutyHoursButton;
    this.fabChangeCurrentDutyButton = fabChangeCurrentDutyButton;
    this.fabCreateDutyButton = fabCreateDutyButton;
    this.fabExceptionButton = fabExceptionButton;
    this.fabMenu = fabMenu;
    this.fabRemarkButton = fabRemarkButton;
    this.gridView = gridView;
    this.headerMileageLabel = headerMileageLabel;
    this.historyChangeReasonSp = historyChangeReasonSp;
    this.historyEditLegendsLL = historyEditLegendsLL;
    this.list = list;
    this.llCoDrivers = llCoDrivers;
    this.llExceptions = llExceptions;
    this.llListView = llListView;
    this.llViolationsParent = llViolationsParent;
    this.llViolationsWrapper = llViolationsWrapper;
    this.logsViewLL = logsViewLL;
    this.odometerLabel = odometerLabel;
    this.offDutyEventCv = offDutyEventCv;
    this.onDutyEventCv = onDutyEventCv;
    this.puYmLegendTv = puYmLegendTv;
    this.showAllEventsCheckbox = showAllEventsCheckbox;
    this.sleeperEventCv = sleeperEventCv;
    this.startHourTV = startHourTV;
    this.statusRadioGroup = statusRadioGroup;
    this.tvOffDutyDeferral = tvOffDutyDeferral;
    this.viewLogDateTV = viewLogDateTV;
    this.viewLogLeftArrowIB = viewLogLeftArrowIB;
    this.viewLogRightArrowIB = viewLogRightArrowIB;
    this.waitingAtWellEventCv = waitingAtWellEventCv;
    this.warningMessage = warningMessage;
  }

  /**
   * Returns the view bind was called with. When inflate built the binding, this is the freshly
   * inflated layout root, the same object that was added to the parent if attachToParent was true.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates R.layout.fragment_view_log and binds it in one step. parent is used twice: as the
   * source of the root's layout params during inflation, and, only when attachToParent is true, as
   * the view that receives the root.
   */
  @NonNull
  public static FragmentViewLogBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build the root's layout params
    // for the parent's type while leaving the tree detached. That way the attach step below is
    // under this method's control.
    View root = inflater.inflate(R.layout.fragment_view_log, parent, false);
    // addView appends the root as the parent's last child. Because this happens before bind, a
    // layout missing a required id leaves the root already attached to parent when bind throws.
    if (attachToParent) {
      parent.addView(root);
    }
    // Delegates to bind, so a layout lacking a required id fails here with the same
    // NullPointerException as a direct bind call.
    return FragmentViewLogBinding.bind(root);
  }

  /**
   * Builds a binding over an existing tree. Each required id is searched with findViewById, which
   * checks rootView and all its descendants and returns the first match, so a duplicate id
   * elsewhere in the tree can be picked up instead of the intended view. Lookups run in the order
   * of the constructor's parameters. rootView must be a CoordinatorLayout, or the final cast
   * throws ClassCastException.
   */
  @NonNull
  public static FragmentViewLogBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // A complete run returns from inside this block, so the statements after it run only after a
    // break. That makes the code below the block a single, shared failure path.
    missingId: {
      // id is reassigned right before each lookup and never after it. This pairing is what lets
      // the value at a break name the failing view, so keep it when adding lookups.
      id = R.id.annotationOneATV;
      // findViewById is generic, so this assignment adds a checked cast. If the view with this id
      // is some other class, it throws ClassCastException rather than reaching the null test. The
      // same holds for every typed lookup below.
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

      id = R.id.chipGroupCoDrivers;
      ChipGroup chipGroupCoDrivers = rootView.findViewById(id);
      if (chipGroupCoDrivers == null) {
        break missingId;
      }

      id = R.id.chipGroupExceptions;
      ChipGroup chipGroupExceptions = rootView.findViewById(id);
      if (chipGroupExceptions == null) {
        break missingId;
      }

      id = R.id.cycleTV;
      TextView cycleTV = rootView.findViewById(id);
      if (cycleTV == null) {
        break missingId;
      }

      id = R.id.distanceLabel;
      TextInputLayout distanceLabel = rootView.findViewById(id);
      if (distanceLabel == null) {
        break missingId;
      }

      id = R.id.drivingEventCv;
      RadioButton drivingEventCv = rootView.findViewById(id);
      if (drivingEventCv == null) {
        break missingId;
      }

      id = R.id.editEventDistanceEt;
      TextInputEditText editEventDistanceEt = rootView.findViewById(id);
      if (editEventDistanceEt == null) {
        break missingId;
      }

      id = R.id.editEventLocationEt;
      TextInputEditText editEventLocationEt = rootView.findViewById(id);
      if (editEventLocationEt == null) {
        break missingId;
      }

      id = R.id.editEventLocationIl;
      TextInputLayout editEventLocationIl = rootView.findViewById(id);
      if (editEventLocationIl == null) {
        break missingId;
      }

      id = R.id.editEventsOnGridLL;
      LinearLayout editEventsOnGridLL = rootView.findViewById(id);
      if (editEventsOnGridLL == null) {
        break missingId;
      }

      id = R.id.editHistoryCancelBtn;
      MaterialButton editHistoryCancelBtn = rootView.findViewById(id);
      if (editHistoryCancelBtn == null) {
        break missingId;
      }

      id = R.id.editHistoryDeActivateBtn;
      MaterialButton editHistoryDeActivateBtn = rootView.findViewById(id);
      if (editHistoryDeActivateBtn == null) {
        break missingId;
      }

      id = R.id.editHistoryDeleteBtn;
      MaterialButton editHistoryDeleteBtn = rootView.findViewById(id);
      if (editHistoryDeleteBtn == null) {
        break missingId;
      }

      id = R.id.editHistoryReActivateBtn;
      MaterialButton editHistoryReActivateBtn = rootView.findViewById(id);
      if (editHistoryReActivateBtn == null) {
        break missingId;
      }

      id = R.id.editHistorySaveBtn;
      MaterialButton editHistorySaveBtn = rootView.findViewById(id);
      if (editHistorySaveBtn == null) {
        break missingId;
      }

      id = R.id.editOdometerEt;
      TextInputEditText editOdometerEt = rootView.findViewById(id);
      if (editOdometerEt == null) {
        break missingId;
      }

      id = R.id.editOnGridDurationHandleEt;
      TextView editOnGridDurationHandleEt = rootView.findViewById(id);
      if (editOnGridDurationHandleEt == null) {
        break missingId;
      }

      id = R.id.editOnGridLeftHandleTimeTv;
      TextView editOnGridLeftHandleTimeTv = rootView.findViewById(id);
      if (editOnGridLeftHandleTimeTv == null) {
        break missingId;
      }

      id = R.id.editOnGridRightHandleTimeTv;
      TextView editOnGridRightHandleTimeTv = rootView.findViewById(id);
      if (editOnGridRightHandleTimeTv == null) {
        break missingId;
      }

      id = R.id.editReasonFieldWrapper;
      LinearLayout editReasonFieldWrapper = rootView.findViewById(id);
      if (editReasonFieldWrapper == null) {
        break missingId;
      }

      // android.R.id.empty is the framework's id, not the library's R, so the layout must declare
      // it as @android:id/empty. If it is missing, the error message names it as android:id/empty.
      id = android.R.id.empty;
      TextView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.fabAnnotateIncorrectDrivingButton;
      FloatingActionButton fabAnnotateIncorrectDrivingButton = rootView.findViewById(id);
      if (fabAnnotateIncorrectDrivingButton == null) {
        break missingId;
      }

      id = R.id.fabCanDeferOffDutyHoursButton;
      FloatingActionButton fabCanDeferOffDutyHoursButton = rootView.findViewById(id);
      if (fabCanDeferOffDutyHoursButton == null) {
        break missingId;
      }

      id = R.id.fabChangeCurrentDutyButton;
      FloatingActionButton fabChangeCurrentDutyButton = rootView.findViewById(id);
      if (fabChangeCurrentDutyButton == null) {
        break missingId;
      }

      id = R.id.fabCreateDutyButton;
      FloatingActionButton fabCreateDutyButton = rootView.findViewById(id);
      if (fabCreateDutyButton == null) {
        break missingId;
      }

      id = R.id.fabExceptionButton;
      FloatingActionButton fabExceptionButton = rootView.findViewById(id);
      if (fabExceptionButton == null) {
        break missingId;
      }

      id = R.id.fabMenu;
      FloatingActionMenu fabMenu = rootView.findViewById(id);
      if (fabMenu == null) {
        break missingId;
      }

      id = R.id.fabRemarkButton;
      FloatingActionButton fabRemarkButton = rootView.findViewById(id);
      if (fabRemarkButton == null) {
        break missingId;
      }

      id = R.id.gridChart;
      LinearLayout gridChart = rootView.findViewById(id);
      if (gridChart == null) {
        break missingId;
      }

      // The local takes the custom GridView type, so a stock android.widget.GridView under this id
      // fails with ClassCastException, not with the null check.
      id = R.id.gridView;
      GridView gridView = rootView.findViewById(id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.headerMileageLabel;
      TextView headerMileageLabel = rootView.findViewById(id);
      if (headerMileageLabel == null) {
        break missingId;
      }

      id = R.id.historyChangeReasonSp;
      Spinner historyChangeReasonSp = rootView.findViewById(id);
      if (historyChangeReasonSp == null) {
        break missingId;
      }

      id = R.id.historyEditLegendsLL;
      LinearLayout historyEditLegendsLL = rootView.findViewById(id);
      if (historyEditLegendsLL == null) {
        break missingId;
      }

      id = R.id.inactiveLegendTv;
      TextView inactiveLegendTv = rootView.findViewById(id);
      if (inactiveLegendTv == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.llCoDrivers;
      LinearLayout llCoDrivers = rootView.findViewById(id);
      if (llCoDrivers == null) {
        break missingId;
      }

      id = R.id.llExceptions;
      LinearLayout llExceptions = rootView.findViewById(id);
      if (llExceptions == null) {
        break missingId;
      }

      id = R.id.llListView;
      LinearLayout llListView = rootView.findViewById(id);
      if (llListView == null) {
        break missingId;
      }

      id = R.id.llViolationsParent;
      LinearLayout llViolationsParent = rootView.findViewById(id);
      if (llViolationsParent == null) {
        break missingId;
      }

      id = R.id.llViolationsWrapper;
      LinearLayout llViolationsWrapper = rootView.findViewById(id);
      if (llViolationsWrapper == null) {
        break missingId;
      }

      id = R.id.logsViewLL;
      LinearLayout logsViewLL = rootView.findViewById(id);
      if (logsViewLL == null) {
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

      id = R.id.puYmLegendTv;
      TextView puYmLegendTv = rootView.findViewById(id);
      if (puYmLegendTv == null) {
        break missingId;
      }

      id = R.id.showAllEventsCheckbox;
      AppCompatCheckBox showAllEventsCheckbox = rootView.findViewById(id);
      if (showAllEventsCheckbox == null) {
        break missingId;
      }

      id = R.id.sleeperEventCv;
      RadioButton sleeperEventCv = rootView.findViewById(id);
      if (sleeperEventCv == null) {
        break missingId;
      }

      id = R.id.startHourTV;
      TextView startHourTV = rootView.findViewById(id);
      if (startHourTV == null) {
        break missingId;
      }

      id = R.id.statusRadioGroup;
      RadioGroup statusRadioGroup = rootView.findViewById(id);
      if (statusRadioGroup == null) {
        break missingId;
      }

      id = R.id.tvExceptionLbl;
      TextView tvExceptionLbl = rootView.findViewById(id);
      if (tvExceptionLbl == null) {
        break missingId;
      }

      id = R.id.tvOffDutyDeferral;
      TextView tvOffDutyDeferral = rootView.findViewById(id);
      if (tvOffDutyDeferral == null) {
        break missingId;
      }

      id = R.id.viewLogDateTV;
      TextView viewLogDateTV = rootView.findViewById(id);
      if (viewLogDateTV == null) {
        break missingId;
      }

      id = R.id.viewLogLeftArrowIB;
      ImageButton viewLogLeftArrowIB = rootView.findViewById(id);
      if (viewLogLeftArrowIB == null) {
        break missingId;
      }

      id = R.id.viewLogRightArrowIB;
      ImageButton viewLogRightArrowIB = rootView.findViewById(id);
      if (viewLogRightArrowIB == null) {
        break missingId;
      }

      id = R.id.waitingAtWellEventCv;
      RadioButton waitingAtWellEventCv = rootView.findViewById(id);
      if (waitingAtWellEventCv == null) {
        break missingId;
      }

      id = R.id.warningMessage;
      TextView warningMessage = rootView.findViewById(id);
      if (warningMessage == null) {
        break missingId;
      }

      // Last of the 60 lookups. Passing this check means every required view was found and the
      // binding can be built.
      id = R.id.wrapperScroll;
      LinearLayout wrapperScroll = rootView.findViewById(id);
      if (wrapperScroll == null) {
        break missingId;
      }

      // The null tests above do not cover this cast, so a root of any other class throws
      // ClassCastException here, after all 60 lookups succeeded. Argument order must match the
      // constructor exactly: neighbors such as editHistoryCancelBtn and editHistoryDeActivateBtn
      // share a type, so a swap would still compile but bind the wrong views.
      return new FragmentViewLogBinding((CoordinatorLayout) rootView, annotationOneATV,
          annotationOneWrapper, annotationTwoATV, annotationTwoWrapper, chipGroupCoDrivers,
          chipGroupExceptions, cycleTV, distanceLabel, drivingEventCv, editEventDistanceEt,
          editEventLocationEt, editEventLocationIl, editEventsOnGridLL, editHistoryCancelBtn,
          editHistoryDeActivateBtn, editHistoryDeleteBtn, editHistoryReActivateBtn,
          editHistorySaveBtn, editOdometerEt, editOnGridDurationHandleEt, editOnGridLeftHandleTimeTv,
          editOnGridRightHandleTimeTv, editReasonFieldWrapper, emptyView,
          fabAnnotateIncorrectDrivingButton, fabCanDeferOffDutyHoursButton,
          fabChangeCurrentDutyButton, fabCreateDutyButton, fabExceptionButton, fabMenu,
          fabRemarkButton, gridChart, gridView, headerMileageLabel, historyChangeReasonSp,
          historyEditLegendsLL, inactiveLegendTv, list, llCoDrivers, llExceptions, llListView,
          llViolationsParent, llViolationsWrapper, logsViewLL, odometerLabel, offDutyEventCv,
          onDutyEventCv, puYmLegendTv, showAllEventsCheckbox, sleeperEventCv, startHourTV,
          statusRadioGroup, tvExceptionLbl, tvOffDutyDeferral, viewLogDateTV, viewLogLeftArrowIB,
          viewLogRightArrowIB, waitingAtWellEventCv, warningMessage, wrapperScroll);
    }
    // Reached only through a break. getResourceName turns the numeric id into package:type/entry
    // form. A missing warningMessage therefore reports the resource package followed by
    // :id/warningMessage, and a missing empty view reports android:id/empty.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown as NullPointerException with that name appended. No partly built
    // binding is ever returned, so callers get either every view or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
