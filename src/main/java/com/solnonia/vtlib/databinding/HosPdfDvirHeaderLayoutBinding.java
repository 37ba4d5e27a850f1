/*
 * Looks up the children of the hos_pdf_dvir_header_layout resource and holds them in typed final
 * fields for code that fills in header text. Both inflate overloads end in bind, which walks
 * thirty-three ids in a fixed order, casts the root to LinearLayout, and constructs an instance
 * only after every lookup returned a view. A missing id ends the walk at once and is reported by
 * resource name, so a binding either comes back complete or is not returned at all. Field values
 * never change after construction and refer only to views inside the one tree passed to bind.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonia.vtlib.R;

/**
 * Exposes twenty-four view fields plus the private root; all are assigned once in the private
 * constructor, which only bind calls.
 */
public final class HosPdfDvirHeaderLayoutBinding {
    /**
     * Each field name equals the id bind looks up for it. Renaming an id in the layout therefore
     * means renaming the field, its constructor parameter and the lookup together.
     */
    public final TextView carrierNameTv;
    public final TextView certifiedDateTv;
    public final TextView driverNameTv;
    public final TextView dvirNumberTv;
    public final TextView dvirSubHeading;
    public final TextView licensePlateStateTv;
    /**
     * licensePlateTv and licensePlateStateTv carry no truck or trailer prefix; bind looks them up
     * under exactly those ids, after the two label ids.
     */
    public final TextView licensePlateTv;
    public final TextView locationTv;
    public final TextView odometerReadingTv;
    /**
     * Private and reachable only through getRoot; it is the very view object that was passed to
     * bind.
     */
    private final LinearLayout rootView;
    /**
     * trailerIdLL and every other field ending in LL is a LinearLayout, kept separately from the
     * TextView fields. bind casts each to LinearLayout, so giving one of these ids to another view
     * class makes bind throw ClassCastException instead of the missing-view exception.
     */
    public final LinearLayout trailerIdLL;
    public final TextView trailerIdTv;
    public final LinearLayout trailerLicensePlateLL;
    public final LinearLayout trailerLicensePlateStateLL;
    public final TextView trailerLicensePlateStateTv;
    public final TextView trailerLicensePlateTv;
    public final LinearLayout trailerVinLL;
    public final TextView trailerVinNumberTv;
    /**
     * The truck containers mirror the trailer ones: id, license plate, plate state and Vin each
     * have their own LinearLayout field.
     */
    public final LinearLayout truckIdLL;
    public final TextView truckIdTv;
    public final LinearLayout truckLicensePlateLL;
    public final LinearLayout truckLicensePlateStateLL;
    public final LinearLayout truckVinLL;
    public final TextView truckVinNumberTv;
    public final TextView usDotNumberTv;

    /**
     * Arguments are positional and most share the TextView type, so a misordered argument in bind
     * still compiles and silently swaps two fields. bind passes rootView for both rootView and
     * rootLayout.
     */
    private HosPdfDvirHeaderLayoutBinding(LinearLayout rootView, TextView carrierNameTv, TextView certifiedDateTv, TextView driverNameTv, TextView dvirNumberTv, TextView dvirSubHeading, LinearLayout rootLayout, TextView licensePlateLabel, TextView licensePlateStateLabel, TextView licensePlateStateTv, TextView licensePlateTv, TextView locationTv, TextView odometerReadingTv, TextView textView13, TextView textView14, TextView textView7, LinearLayout trailerIdLL, TextView trailerIdTv, TextView trailerLabel, LinearLayout trailerLicensePlateLL, TextView trailerLicensePlateLabel, LinearLayout trailerLicensePlateStateLL, TextView trailerLicensePlateStateLabel, TextView trailerLicensePlateStateTv, TextView trailerLicensePlateTv, LinearLayout trailerVinLL, TextView trailerVinNumberTv, LinearLayout truckIdLL, TextView truckIdTv, TextView truckLabel, LinearLayout truckLicensePlateLL, LinearLayout truckLicensePlateStateLL, LinearLayout truckVinLL, TextView truckVinNumberTv, TextView usDotNumberTv) {
        this.rootView = rootView;
        this.carrierNameTv = carrierNameTv;
        this.certifiedDateTv = certifiedDateTv;
        this.driverNameTv = driverNameTv;
        this.dvirNumberTv = dvirNumberTv;
        this.dvirSubHeading = dvirSubHeading;
        this.licensePlateStateTv = licensePlateStateTv;
        this.licensePlateTv = licensePlateTv;
        this.locationTv = locationTv;
        this.odometerReadingTv = odometerReadingTv;
        this.trailerIdLL = trailerIdLL;
        this.trailerIdTv = trailerIdTv;
        this.trailerLicensePlateLL = trailerLicensePlateLL;
        this.trailerLicensePlateStateLL = trailerLicensePlateStateLL;
        this.trailerLicensePlateStateTv = trailerLicensePlateStateTv;
        this.trailerLicensePlateTv = trailerLicensePlateTv;
        this.trailerVinLL = trailerVinLL;
        this.trailerVinNumberTv = trailerVinNumberTv;
        this.truckIdLL = truckIdLL;
        this.truckIdTv = truckIdTv;
        this.truckLicensePlateLL = truckLicensePlateLL;
        this.truckLicensePlateStateLL = truckLicensePlateStateLL;
        this.truckVinLL = truckVinLL;
        this.truckVinNumberTv = truckVinNumberTv;
        this.usDotNumberTv = usDotNumberTv;
    }

    /**
     * Returns the view passed to bind, which after inflate is the newly inflated layout root
     * rather than the parent.
     */
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates without a parent: the root is left detached and gets no layout params from any
     * container.
     */
    public static HosPdfDvirHeaderLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The parent is handed to LayoutInflater with attachToRoot false, so layout params matching
     * the parent's type are generated while the view stays detached. addView then attaches it only
     * when attachToParent is true. A null viewGroup works only with attachToParent false;
     * otherwise addView is called on null.
     */
    public static HosPdfDvirHeaderLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.hos_pdf_dvir_header_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        // bind runs after addView, so when a required id is missing the exception is thrown with
        // the new view already attached to viewGroup.
        return bind(root);
    }

    /**
     * Runs as a chain of nested checks, one per id, and reaches the constructor only at the
     * innermost level. Before each lookup, id is set to the id about to be tried, so after any
     * failed check it still holds that id. Example: a layout with every view up to trailerIdTv but
     * without trailerLabel passes sixteen checks and fails the seventeenth with id equal to
     * R.id.trailerLabel; the final throw names that resource.
     */
    public static HosPdfDvirHeaderLayoutBinding bind(View view) {
        int id = R.id.carrierNameTv;
        // Each lookup casts findViewById's result to the field's class. A view of another class
        // under that id throws ClassCastException rather than counting as missing, while null
        // passes through the cast and is caught by the following check.
        TextView carrierNameTv = (TextView) view.findViewById(id);
        if (carrierNameTv != null) {
            id = R.id.certifiedDateTv;
            TextView certifiedDateTv = (TextView) view.findViewById(id);
            if (certifiedDateTv != null) {
                id = R.id.driverNameTv;
                TextView driverNameTv = (TextView) view.findViewById(id);
                if (driverNameTv != null) {
                    id = R.id.dvirNumberTv;
                    TextView dvirNumberTv = (TextView) view.findViewById(id);
                    if (dvirNumberTv != null) {
                        id = R.id.dvirSubHeading;
                        TextView dvirSubHeading = (TextView) view.findViewById(id);
                        if (dvirSubHeading != null) {
                            // The root is cast after the first five lookups succeed. A root of
                            // another class throws ClassCastException here, but if one of those
                            // five ids is missing, the missing-view exception comes first.
                            LinearLayout rootView = (LinearLayout) view;
                            // The label ids and the textView13, textView14 and textView7 ids are
                            // required like the value views. None of them has a field, but a
                            // layout without any one of them makes bind throw.
                            id = R.id.licensePlateLabel;
                            TextView licensePlateLabel = (TextView) view.findViewById(id);
                            if (licensePlateLabel != null) {
                                id = R.id.licensePlateStateLabel;
                                TextView licensePlateStateLabel = (TextView) view.findViewById(id);
                                if (licensePlateStateLabel != null) {
                                    id = R.id.licensePlateStateTv;
                                    TextView licensePlateStateTv = (TextView) view.findViewById(id);
                                    if (licensePlateStateTv != null) {
                                        id = R.id.licensePlateTv;
                                        TextView licensePlateTv = (TextView) view.findViewById(id);
                                        if (licensePlateTv != null) {
                                            id = R.id.locationTv;
                                            TextView locationTv = (TextView) view.findViewById(id);
                                            if (locationTv != null) {
                                                id = R.id.odometerReadingTv;
                                                TextView odometerReadingTv = (TextView) view.findViewById(id);
                                                if (odometerReadingTv != null) {
                                                    // Checked in the order textView13, textView14,
                                                    // textView7, so when several are missing the message
                                                    // names textView13.
                                                    id = R.id.textView13;
                                                    TextView textView13 = (TextView) view.findViewById(id);
                                                    if (textView13 != null) {
                                                        id = R.id.textView14;
                                                        TextView textView14 = (TextView) view.findViewById(id);
                                                        if (textView14 != null) {
                                                            id = R.id.textView7;
                                                            TextView textView7 = (TextView) view.findViewById(id);
                                                            if (textView7 != null) {
                                                                // Trailer lookups start here and run through
                                                                // trailerVinNumberTv before any truck id is tried,
                                                                // so a layout lacking both trailer and truck rows
                                                                // reports a trailer id.
                                                                id = R.id.trailerIdLL;
                                                                LinearLayout trailerIdLL = (LinearLayout) view.findViewById(id);
                                                                if (trailerIdLL != null) {
                                                                    id = R.id.trailerIdTv;
                                                                    TextView trailerIdTv = (TextView) view.findViewById(id);
                                                                    if (trailerIdTv != null) {
                                                                        id = R.id.trailerLabel;
                                                                        TextView trailerLabel = (TextView) view.findViewById(id);
                                                                        if (trailerLabel != null) {
                                                                            id = R.id.trailerLicensePlateLL;
                                                                            LinearLayout trailerLicensePlateLL = (LinearLayout) view.findViewById(id);
                                                                            if (trailerLicensePlateLL != null) {
                                                                                id = R.id.trailerLicensePlateLabel;
                                                                                TextView trailerLicensePlateLabel = (TextView) view.findViewById(id);
                                                                                if (trailerLicensePlateLabel != null) {
                                                                                    id = R.id.trailerLicensePlateStateLL;
                                                                                    LinearLayout trailerLicensePlateStateLL = (LinearLayout) view.findViewById(id);
                                                                                    if (trailerLicensePlateStateLL != null) {
                                                                                        id = R.id.trailerLicensePlateStateLabel;
                                                                                        TextView trailerLicensePlateStateLabel = (TextView) view.findViewById(id);
                                                                                        if (trailerLicensePlateStateLabel != null) {
                                                                                            id = R.id.trailerLicensePlateStateTv;
                                                                                            TextView trailerLicensePlateStateTv = (TextView) view.findViewById(id);
                                                                                            if (trailerLicensePlateStateTv != null) {
                                                                                                id = R.id.trailerLicensePlateTv;
                                                                                                TextView trailerLicensePlateTv = (TextView) view.findViewById(id);
                                                                                                // If trailerLicensePlateTv is missing, the message
                                                                                                // names it even when later truck ids are also
                                                                                                // missing, because checking stops at the first null.
                                                                                                if (trailerLicensePlateTv != null) {
                                                                                                    id = R.id.trailerVinLL;
                                                                                                    LinearLayout trailerVinLL = (LinearLayout) view.findViewById(id);
                                                                                                    if (trailerVinLL != null) {
                                                                                                        id = R.id.trailerVinNumberTv;
                                                                                                        TextView trailerVinNumberTv = (TextView) view.findViewById(id);
                                                                                                        if (trailerVinNumberTv != null) {
                                                                                                            // Truck lookups follow all the trailer ones; only
                                                                                                            // usDotNumberTv is checked after them.
                                                                                                            id = R.id.truckIdLL;
                                                                                                            LinearLayout truckIdLL = (LinearLayout) view.findViewById(id);
                                                                                                            if (truckIdLL != null) {
                                                                                                                id = R.id.truckIdTv;
                                                                                                                TextView truckIdTv = (TextView) view.findViewById(id);
                                                                                                                if (truckIdTv != null) {
                                                                                                                    id = R.id.truckLabel;
                                                                                                                    TextView truckLabel = (TextView) view.findViewById(id);
                                                                                                                    if (truckLabel != null) {
                                                                                                                        id = R.id.truckLicensePlateLL;
                                                                                                                        LinearLayout truckLicensePlateLL = (LinearLayout) view.findViewById(id);
                                                                                                                        if (truckLicensePlateLL != null) {
                                                                                                                            // truckLicensePlateStateLL is checked before
                                                                                                                            // truckVinLL and truckVinNumberTv. The truck side
                                                                                                                            // has no license-plate TextView ids in this chain.
                                                                                                                            id = R.id.truckLicensePlateStateLL;
                                                                                                                            LinearLayout truckLicensePlateStateLL = (LinearLayout) view.findViewById(id);
                                                                                                                            if (truckLicensePlateStateLL != null) {
                                                                                                                                id = R.id.truckVinLL;
                                                                                                                                LinearLayout truckVinLL = (LinearLayout) view.findViewById(id);
                                                                                                                                if (truckVinLL != null) {
                                                                                                                                    id = R.id.truckVinNumberTv;
                                                                                                                                    TextView truckVinNumberTv = (TextView) view.findViewById(id);
                                                                                                                                    if (truckVinNumberTv != null) {
                                                                                                                                        // Last id in the chain; once it is found, every one
                                                                                                                                        // of the thirty-three lookups has returned a view.
                                                                                                                                        id = R.id.usDotNumberTv;
                                                                                                                                        TextView usDotNumberTv = (TextView) view.findViewById(id);
                                                                                                                                        if (usDotNumberTv != null) {
                                                                                                                                            // rootView appears twice in the argument list to
                                                                                                                                            // fill the rootView and rootLayout parameters; every
                                                                                                                                            // other argument matches a constructor parameter by
                                                                                                                                            // position.
                                                                                                                                            return new HosPdfDvirHeaderLayoutBinding(rootView, carrierNameTv, certifiedDateTv, driverNameTv, dvirNumberTv, dvirSubHeading, rootView, licensePlateLabel, licensePlateStateLabel, licensePlateStateTv, licensePlateTv, locationTv, odometerReadingTv, textView13, textView14, textView7, trailerIdLL, trailerIdTv, trailerLabel, trailerLicensePlateLL, trailerLicensePlateLabel, trailerLicensePlateStateLL, trailerLicensePlateStateLabel, trailerLicensePlateStateTv, trailerLicensePlateTv, trailerVinLL, trailerVinNumberTv, truckIdLL, truckIdTv, truckLabel, truckLicensePlateLL, truckLicensePlateStateLL, truckVinLL, truckVinNumberTv, usDotNumberTv);
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed check. getResourceName turns id into its full resource name for
        // the message, and a NullPointerException is thrown rather than a partial binding being
        // returned.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
