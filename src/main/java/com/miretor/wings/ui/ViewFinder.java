package com.miretor.wings.ui;

import android.app.Activity;
import android.view.View;

/**
 * Finds views of an activity by id.
 */
public class ViewFinder {

    private final Activity activity;

    public ViewFinder(Activity activity) {
        this.activity = activity;
    }

    public View find(int id) {
        return activity.findViewById(id);
    }
}
