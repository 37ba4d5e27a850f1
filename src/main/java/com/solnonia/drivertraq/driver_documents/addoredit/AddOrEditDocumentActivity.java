/*
 * Opens the add-or-edit document screen. It reads a media Uri, a daily document id and a
 * fuel-receipt flag from the intent and passes all three to the AddOrEditDocumentFragment it hosts
 * in container 16908290.
 */
package com.solnonia.drivertraq.driver_documents.addoredit;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.solnonia.vtlib.util.VtActivity;

public final class AddOrEditDocumentActivity extends VtActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This is null when the intent carries no media Uri, and it is passed on unchanged.
        Uri uri = getIntent().getParcelableExtra("EXTRA_MEDIA_URI");
        // The id falls back to -1 when the extra is absent.
        long longExtra = getIntent().getLongExtra("EXTRA_DAILY_DOCUMENT_ID", -1L);
        boolean booleanExtra = getIntent().getBooleanExtra("EXTRA_IS_FUEL_RECEIPT", false);
        // The fragment is added only if the container is still empty, so a recreated activity
        // reuses the restored fragment.
        if (getSupportFragmentManager().findFragmentById(16908290) == null) {
            AddOrEditDocumentFragment newInstance = AddOrEditDocumentFragment.Companion.newInstance(uri, longExtra, booleanExtra);
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.add(16908290, newInstance);
            beginTransaction.commit();
        }
    }
}
