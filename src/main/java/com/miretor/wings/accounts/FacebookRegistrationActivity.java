/*
 * Shows a form prefilled from the validated user, checks the fields in order, copies them onto
 * that user and registers it in the background. On success the registered user is stored in
 * preferences and handed back as the activity result. On failure a toast shows the error and the
 * form stays open for another try.
 */
package com.miretor.wings.accounts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.miretor.wings.R;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.SafeAsyncTask;
import com.miretor.wings.utility.ToastUtils;

import org.json.JSONException;

/**
 * Completes the sign-up of a user whose Facebook token the backend validated (extra "user"):
 * registers the user and finishes with RESULT_OK and the registered "user".
 */
public class FacebookRegistrationActivity extends DialogFragmentActivity implements View.OnClickListener {
    @BindView(R.id.et_fb_first_name)
    protected EditText firstNameText;
    @BindView(R.id.et_fb_last_name)
    protected EditText lastNameText;
    @BindView(R.id.et_fb_phone)
    protected EditText phoneText;
    @BindView(R.id.et_fb_email)
    protected EditText emailText;
    @BindView(R.id.btn_fb_register)
    protected Button registerButton;
    /**
     * User from the "user" extra; onCreate fills the form from it and handleRegistration
     * overwrites its fields before sending it.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_registration);
        ButterKnife.bind(this);

        user = (User) getIntent().getSerializableExtra("user");
        // The phone is not prefilled, so the user always types it.
        firstNameText.setText(user.getFirstName());
        lastNameText.setText(user.getLastName());
        emailText.setText(user.getEmail());
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_fb_register:
                handleRegistration();
                break;
        }
    }

    public void handleRegistration() {
        // Only the e-mail is trimmed; the phone is taken as typed, and its spaces count toward the
        // length check.
        final String email = emailText.getText().toString().trim();
        String phone = phoneText.getText().toString();
        // Checks run in form order and stop at the first failure, so only one field shows an error
        // at a time: an empty last name together with a short phone flags only the last name.
        if (TextUtils.isEmpty(firstNameText.getText())) {
            firstNameText.setError(getString(R.string.min_first_name));
            return;
        } else if (TextUtils.isEmpty(lastNameText.getText())) {
            lastNameText.setError(getString(R.string.min_last_name));
            return;
        } else if (TextUtils.isEmpty(phone) || phone.length() < 6) {
            phoneText.setError(getString(R.string.min_phone_length));
            return;
        } else if (TextUtils.isEmpty(email)) {
            emailText.setError(getString(R.string.enter_email));
            return;
        } else if (!AccountUtils.isValidEmail(email)) {
            emailText.setError(getString(R.string.enter_valid_email));
            return;
        }
        ApiUtils.hideKeyboard(emailText);

        user.setFirstName(firstNameText.getText().toString());
        user.setLastName(lastNameText.getText().toString());
        user.setPhone(phone);
        // The e-mail doubles as the login name.
        user.setLogin(email);
        user.setEmail(email);

        new SafeAsyncTask<User>() {
            @Override
            public User call() throws RequestException, JSONException {
                // Runs on the background thread; everything up to the return finishes before
                // onSuccess runs.
                User registeredUser = client.registerUser(user);
                // When the server returns no password, the current Facebook access token takes its
                // place, so the stored user still carries a credential value.
                if (TextUtils.isEmpty(registeredUser.getPassword())) {
                    registeredUser.setPassword(AccessToken.getCurrentAccessToken().getToken());
                }
                // Stored before returning, so the preferences already hold the registered user
                // when the result reaches the caller.
                PreferenceUtils.setUser(registeredUser);
                return registeredUser;
            }

            @Override
            protected void onSuccess(User registeredUser) {
                Intent data = new Intent();
                data.putExtra("user", registeredUser);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            protected void onException(Exception e) {
                // The screen stays open, so the user can correct the fields and tap register
                // again.
                ToastUtils.showRequestError(FacebookRegistrationActivity.this, e);
            }
        }.execute();
    }
}
