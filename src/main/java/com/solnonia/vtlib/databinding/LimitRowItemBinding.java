/*
 * Binds the limit_row_item layout. inflate creates it and passes the root to bind, which looks up
 * four child IDs in order and builds the binding only if all four are found. The binding exposes
 * operatingZoneLimitTv, titleTv and the RelativeLayout root. A missing child makes bind throw a
 * NullPointerException naming the first ID not found.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexboxLayout;
import com.solnonia.vtlib.R;

public final class LimitRowItemBinding {
    @NonNull
    public final TextView operatingZoneLimitTv;

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView titleTv;

    private LimitRowItemBinding(@NonNull RelativeLayout rootView, @NonNull View currentDayBarView, @NonNull TextView operatingZoneLimitTv, @NonNull FlexboxLayout rowContainer, @NonNull TextView titleTv) {
        this.rootView = rootView;
        this.operatingZoneLimitTv = operatingZoneLimitTv;
        this.titleTv = titleTv;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LimitRowItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.limit_row_item, parent, false);
        // attachToParent true needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LimitRowItemBinding bind(@NonNull View rootView) {
        int id = R.id.currentDayBarView;
        View currentDayBarView = rootView.findViewById(id);
        if (currentDayBarView != null) {
            id = R.id.operatingZoneLimitTv;
            TextView operatingZoneLimitTv = (TextView) rootView.findViewById(id);
            if (operatingZoneLimitTv != null) {
                id = R.id.rowContainer;
                // The cast requires the view with this ID to be a FlexboxLayout; any other view
                // type throws ClassCastException here.
                FlexboxLayout rowContainer = (FlexboxLayout) rootView.findViewById(id);
                if (rowContainer != null) {
                    id = R.id.titleTv;
                    TextView titleTv = (TextView) rootView.findViewById(id);
                    if (titleTv != null) {
                        return new LimitRowItemBinding((RelativeLayout) rootView, currentDayBarView, operatingZoneLimitTv, rowContainer, titleTv);
                    }
                }
            }
        }
        // id holds the ID of the lookup that returned null. For example, when only titleTv is
        // absent, the first three lookups pass, id is R.id.titleTv, and its resource name goes
        // into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
