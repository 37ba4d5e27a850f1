/*
 * Adds two abstract hooks to AsyncTask, attach and detach, for moving a running task between
 * activity instances; how the activity is held is left to subclasses.
 */
package com.solnonia.hos_integration.util;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * An AsyncTask that can be detached from the activity that started it and attached to the one
 * that replaces it (see AsyncTaskManager), so its result reaches a live activity.
 */
@Deprecated
public abstract class VtAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public abstract void attach(Activity activity);

    public abstract void detach();
}
