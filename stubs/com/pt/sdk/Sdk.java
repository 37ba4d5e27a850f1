// Stand-in for the PacificTrack tracker SDK's Sdk singleton (com.pt.sdk.Sdk), written from its callers.
package com.pt.sdk;

import android.content.Context;

import no.nordicsemi.android.ble.utils.ILogger;

public class Sdk {
    private static final Sdk INSTANCE = new Sdk();

    private Context context;
    private String apiKey;
    private ILogger logger;

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    /** The logger the app set, or null: the tracker manager writes its BLE log through it. */
    ILogger getLogger() {
        return logger;
    }
}
