/*
 * Shows the driver document list. The activity reads a fuel-receipt flag from its intent, picks
 * its title from that flag and passes the same flag to the DriverDocumentListFragment it hosts in
 * container 16908290.
 */
package com.solnonia.drivertraq.driver_documents;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.solnonia.vtlib.R;
import com.solnonia.vtlib.util.VtActivity;

public final class DriverDocumentListActivity extends VtActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The flag defaults to false when the extra is absent, which selects the general document
        // title.
        boolean booleanExtra = getIntent().getBooleanExtra("ARG_IS_FUEL_RECEIPT", false);
        setTitle(getResources().getString(booleanExtra ? R.string.title_activity_fuel_receipt : R.string.document_activity_title));
        // The fragment is added only when the container is empty, so recreating the activity does
        // not place a second fragment over the one the fragment manager restored.
        if (getSupportFragmentManager().findFragmentById(16908290) == null) {
            DriverDocumentListFragment newInstance = DriverDocumentListFragment.Companion.newInstance(booleanExtra);
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.add(16908290, newInstance);
            beginTransaction.commit();
        }
    }
}
