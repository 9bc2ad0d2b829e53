/*
 * Tests the recipient sign-in screen, opened for a known username with or without the
 * confirmCredentials flag. The helper types a password and submits it with the keyboard's done
 * action. A plain sign-in stores the account, user and customer settings and finishes with the
 * account name; in confirm mode a wrong password only shows a toast and the right one finishes
 * with a boolean result and a token.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.miretor.wings.BackendTestCase;
import com.miretor.wings.R;
import com.miretor.wings.utility.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginRecipientActivityTest extends BackendTestCase {

    /**
     * The username extra prefills the login field, and confirmCredentials selects the confirm
     * answer.
     */
    private LoginRecipientActivity open(boolean confirm) {
        Intent intent = new Intent(app, LoginRecipientActivity.class)
                .putExtra("username", "ann@example.com").putExtra("confirmCredentials", confirm);
        return Robolectric.buildActivity(LoginRecipientActivity.class, intent).setup().get();
    }

    private void login(LoginRecipientActivity activity, String password) {
        EditText passwordField = activity.findViewById(R.id.et_password);
        passwordField.setText(password);
        // Submits through the keyboard's done action instead of the button.
        passwordField.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void emailLoginStoresUserAndSettingsAndFinishesWithAccount() {
        backend.addUser("ann@example.com", "secret1", "Ann", "Lee");
        LoginRecipientActivity activity = open(false);
        assertEquals(app.getString(R.string.recipient_local_message),
                ((TextView) activity.findViewById(R.id.messageText)).getText().toString());
        assertEquals("ann@example.com", ((EditText) activity.findViewById(R.id.et_login)).getText().toString());
        // The button stays disabled until a password is entered.
        assertFalse(activity.findViewById(R.id.btnLogin).isEnabled());

        login(activity, "secret1");
        assertTrue(activity.findViewById(R.id.btnLogin).isEnabled());
        waitFor(activity::isFinishing);

        Account account = AccountUtils.getCustomerAccount(app);
        assertEquals("ann@example.com", account.name);
        assertEquals("secret1", AccountManager.get(app).getPassword(account));
        assertEquals("Ann", PreferenceUtils.getUser().getFirstName());
        // The customer settings loaded after sign-in are stored as a string; "AED" shows they
        // arrived.
        assertTrue(app.getSharedPreferences("wings_prefs", 0).getString("customer_settings", "").contains("AED"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("ann@example.com",
                shadowOf(activity).getResultIntent().getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
    }

    @Test
    public void wrongPasswordToastsThenConfirmCredentialsFinishesAuthentication() {
        backend.addUser("ann@example.com", "secret1", "Ann", "Lee");
        LoginRecipientActivity activity = open(true);
        // A wrong password leaves the screen open with a toast, so it can be retried.
        login(activity, "wrong-password");
        waitFor(() -> app.getString(R.string.invalid_login_or_password).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        login(activity, "secret1");
        waitFor(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        // In confirm mode the result carries booleanResult true together with a token.
        assertTrue(result.getBooleanExtra("booleanResult", false));
        assertNotNull(result.getStringExtra(AccountManager.KEY_AUTHTOKEN));
        assertEquals("secret1", AccountManager.get(app).getPassword(AccountUtils.getCustomerAccount(app)));

        LoginRecipientActivity other = open(false);
        // Cancel closes the screen without signing in.
        other.findViewById(R.id.btnCancel).performClick();
        assertTrue(other.isFinishing());
    }
}
