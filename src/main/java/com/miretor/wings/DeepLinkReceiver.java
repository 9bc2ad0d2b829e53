package com.miretor.wings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the deep link broadcasts that WingApplication registers it for and logs the link
 * with its extras.
 */
public class DeepLinkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("DeepLinkReceiver", "deep link " + intent.getData() + " extras " + intent.getExtras());
    }
}
