/*
 * Checks the typed e-mail, hides the keyboard and sends the reset request in the background. A
 * toast reports success or the request error, and onFinally closes the screen either way.
 */
package com.miretor.wings.accounts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.SafeAsyncTask;
import com.miretor.wings.utility.ToastUtils;

import org.json.JSONException;

/**
 * Asks the backend to reset the password of the account with the given e-mail, tells the
 * result and closes.
 */
public class RecoverPasswordActivity extends DialogFragmentActivity implements View.OnClickListener {
    @BindView(R.id.et_recover_email)
    protected EditText emailText;
    @BindView(R.id.btn_recover)
    protected Button recoverButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recover_password);
        ButterKnife.bind(this);
        recoverButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_recover:
                handleRecover();
                break;
        }
    }

    public void handleRecover() {
        // Trimmed so that spaces around a pasted address neither count as input nor fail the
        // format check.
        final String email = emailText.getText().toString().trim();
        // Empty is tested first, so a blank field gets the "enter email" message rather than the
        // invalid-format one.
        if (TextUtils.isEmpty(email)) {
            emailText.setError(getString(R.string.enter_email));
            return;
        } else if (!AccountUtils.isValidEmail(email)) {
            emailText.setError(getString(R.string.enter_valid_email));
            return;
        }
        ApiUtils.hideKeyboard(emailText);

        new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws RequestException, JSONException {
                // Nothing from the backend's answer is used; reaching the next line means the
                // request did not throw.
                client.recoverPassword(email);
                // The task has to produce a Boolean; onSuccess ignores it.
                return true;
            }

            @Override
            protected void onSuccess(Boolean result) {
                ToastUtils.show(RecoverPasswordActivity.this, R.string.recover_password_sent);
            }

            @Override
            protected void onException(Exception e) {
                ToastUtils.showRequestError(RecoverPasswordActivity.this, e);
            }

            @Override
            protected void onFinally() {
                // Runs after both success and failure, so an error toast is followed by the screen
                // closing, and a retry means opening it again.
                finish();
            }
        }.execute();
    }
}
