package com.miretor.wings.ui;

import android.content.Context;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.client.UserService;

/**
 * Base of the order dialogs. client, userService and service are the one UserService of the
 * application component, set when the fragment is attached.
 */
public class DialogFragment extends androidx.fragment.app.DialogFragment {

    protected UserService client;
    protected UserService userService;
    protected UserService service;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        UserService apiClient = ((WingApplication) context.getApplicationContext()).getApplicationComponent().userService();
        client = apiClient;
        userService = apiClient;
        service = apiClient;
    }

    /**
     * True while the fragment is added to an activity that is not finishing.
     */
    public boolean isUsable() {
        return isAdded() && !getActivity().isFinishing();
    }
}
