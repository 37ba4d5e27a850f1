// Stand-in for Digi's WVA request callback.
package com.digi.wva.async;

public abstract class WvaCallback<T> {
    public boolean runsOnUiThread() {
        return true;
    }

    public abstract void onResponse(Throwable error, T response);
}
