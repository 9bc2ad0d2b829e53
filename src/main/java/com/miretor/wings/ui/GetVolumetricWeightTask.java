package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

/**
 * Asks the server for the chargeable volumetric weight of an item's dimensions while a progress
 * dialog is shown.
 */
public class GetVolumetricWeightTask extends ProgressDialogTask<VolumetricWeightItem> {

    private UserService client;
    private VolumetricWeightItem item;

    public GetVolumetricWeightTask(UserService client, Context context, VolumetricWeightItem item) {
        super(context);
        this.client = client;
        this.item = item;
    }

    /**
     * Shows the dialog, then runs the request; returns this so the call can be chained.
     */
    public GetVolumetricWeightTask get() {
        showIndeterminate(R.string.calculating_volumetric_weight);
        execute();
        return this;
    }

    @Override
    protected VolumetricWeightItem run(Account account) throws RequestException, JSONException {
        return client.getVolumetricWeight(item);
    }
}
