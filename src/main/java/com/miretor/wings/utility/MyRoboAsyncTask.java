package com.miretor.wings.utility;

import android.content.Context;

/**
 * A SafeAsyncTask that keeps the context it was created with.
 */
public abstract class MyRoboAsyncTask<ResultT> extends SafeAsyncTask<ResultT> {

    protected Context context;

    protected MyRoboAsyncTask(Context context) {
        this.context = context;
    }
}
