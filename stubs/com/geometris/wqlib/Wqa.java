// Stand-in for the Geometris Whereqube library's Wqa singleton (library start-up).
package com.geometris.wqlib;

import android.content.Context;

public class Wqa {
    private static final Wqa INSTANCE = new Wqa();
    private Context context;

    public static Wqa getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }
}
