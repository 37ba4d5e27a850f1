/*
 * Holds one shared list of VtAsyncTask objects and passes attach and detach calls on to every task
 * in it. getInstance creates the single manager on first use. addTask registers a task and
 * attaches it at once if an Activity is given. removeTask detaches a task before dropping it.
 */
package com.solnonia.hos_integration.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class AsyncTaskManager {

    private final List<VtAsyncTask> tasks = new ArrayList<>();
    private static AsyncTaskManager theInstance;

    public static AsyncTaskManager getInstance() {
        if (theInstance == null) {
            synchronized (AsyncTaskManager.class) {
                if (theInstance == null) {
                    theInstance = new AsyncTaskManager();
                }
            }
        }

        return theInstance;
    }

    public void addTask(Activity activity, VtAsyncTask task) {
        // Duplicates are kept, and removeTask drops only one entry per call.
        this.tasks.add(task);

        if (activity != null) {
            task.attach(activity);
        }
    }

    public void removeTask(VtAsyncTask task) {
        // Detaches only the task being removed.
        task.detach();
        tasks.remove(task);
    }

    public void detach() {
        for (VtAsyncTask task : tasks) {
            task.detach();
        }
    }

    public void attach(Activity activity) {
        for (VtAsyncTask task : tasks) {
            task.attach(activity);
        }
    }
}
