package com.miretor.wings.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.client.UserService;

import java.io.Serializable;

/**
 * Base of the app's screens, and the host of a fragment given in its intent (see createIntent).
 * apiService, serviceProvider and client are the one UserService of the application component.
 */
public class DialogFragmentActivity extends AppCompatActivity {

    private static final String EXTRA_FRAGMENT = "fragment";
    private static final String EXTRA_FRAGMENT_ARGUMENTS = "fragmentArguments";

    protected ViewFinder viewFinder;
    protected UserService apiService;
    protected UserService serviceProvider;
    protected UserService client;

    /**
     * An intent that opens this activity showing the given fragment: the activity builds a new
     * one of the fragment's class with its arguments (as newInstance set them).
     */
    public static Intent createIntent(Context context, Fragment fragment) {
        Intent intent = new Intent(context, DialogFragmentActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragment.getClass().getName());
        intent.putExtra(EXTRA_FRAGMENT_ARGUMENTS, fragment.getArguments());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewFinder = new ViewFinder(this);
        UserService userService = ((WingApplication) getApplication()).getApplicationComponent().userService();
        apiService = userService;
        serviceProvider = userService;
        client = userService;
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null && getIntent().hasExtra(EXTRA_FRAGMENT)) {
            showFragment();
        }
    }

    /**
     * Puts a new fragment from the intent into the content view.
     */
    private void showFragment() {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
        fragment.setArguments(getIntent().getBundleExtra(EXTRA_FRAGMENT_ARGUMENTS));
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    protected Serializable getSerializableExtra(String name) {
        return getIntent().getSerializableExtra(name);
    }

    /**
     * Removes the shown fragment. The removal is committed, not executed at once, so the
     * fragment still has its activity when this returns.
     */
    public void closeDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    /**
     * Replaces the shown fragment with a new one from the intent, committed like closeDialog.
     */
    public void refresh() {
        showFragment();
    }
}
