/*
 * Tests the registration screen started from the login screen. FIELDS fixes the order of the
 * form's fields, which the fill helper and the validation table both rely on. A full sign-up
 * stores the user, session, profile and password hash and returns the user to the login screen,
 * which then saves the account. The validation test walks the checks in order and ends with the
 * server refusing a known e-mail; the last test covers the password info dialog and the phone code
 * picked from a list.
 */
package com.miretor.wings.accounts;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.wings.BackendTestCase;
import com.miretor.wings.R;
import com.miretor.wings.data.User;
import com.miretor.wings.ui.PhoneCodeListActivity;
import com.miretor.wings.utility.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationActivityTest extends BackendTestCase {

    /**
     * Form fields in the order the screen validates them; fill() and the steps table index into
     * this array.
     */
    private static final int[] FIELDS = {R.id.et_full_name, R.id.et_last_name, R.id.etPhoneCode, R.id.et_phone,
            R.id.et_login, R.id.et_password, R.id.et_confirm_password};

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Fills the first values.length fields in order, so fewer values leave the later fields as
     * they are.
     */
    private static void fill(Activity activity, String... values) {
        for (int i = 0; i < values.length; i++) {
            field(activity, FIELDS[i]).setText(values[i]);
        }
    }

    @Test
    public void signUpLinkRegistersAndLoginActivitySavesTheAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvRegister).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // Request code 2 is the registration request of the login screen.
        assertEquals(2, started.requestCode);

        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class, started.intent).setup().get();
        fill(activity, "Ann", "Lee", "20", "1234567", "ann@example.com", "secret1", "secret1");
        activity.findViewById(R.id.btn_register).performClick();
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        User user = (User) result.getSerializableExtra("user");
        assertEquals("secret1", backend.getUser("ann@example.com").getString("password"));
        // The phone code and number are joined into one number with a leading "+": "20" and
        // "1234567" become "+201234567".
        assertEquals("+201234567", backend.getUser("ann@example.com").getString("phone"));
        assertEquals(user.getSessionId(), PreferenceUtils.getUser().getSessionId());
        SharedPreferences prefs = app.getSharedPreferences("wings_prefs", 0);
        assertTrue(prefs.getString("customer_profile", "").contains("ann@example.com"));
        LoginActivityTest.assertHashOf("secret1", prefs.getString("encrypted_password", null));

        // The registration result is delivered to the login screen by hand; it then saves the
        // account with the password it carries.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertTrue(login.isFinishing());
        assertEquals("ann@example.com", AccountUtils.getCustomerAccount(app).name);
        assertEquals("secret1", AccountManager.get(app).getPassword(AccountUtils.getCustomerAccount(app)));
        assertEquals("ann@example.com", shadowOf(login).getResultIntent().getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
    }

    @Test
    public void validationRefusesEachFieldInOrderAndAKnownEmailGetsTheServersRefusal() {
        backend.addUser("ann@example.com", "secret1", "Ann", "Lee");
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // Clears the default phone code so the phone code check can fail.
        field(activity, R.id.etPhoneCode).setText("");
        // steps[i] is the index into FIELDS of the field broken in step i. Each step breaks one
        // field, clicks, checks that field's error and repairs it, so the next click reaches the
        // next check. Step 4 leaves the e-mail empty and step 5 then makes it "ann@" before the
        // valid address; step 7 confirms "secret2" against "secret1".
        int[] steps = {0, 1, 2, 3, 4, 4, 5, 6};
        String[] bad = {"", "", "", "12345", "", "ann@", "12345", "secret2"};
        String[] good = {"Ann", "Lee", "20", "1234567", "", "ann@example.com", "secret1", "secret1"};
        int[] errors = {R.string.min_first_name, R.string.min_last_name, R.string.min_phone_length,
                R.string.min_phone_length, R.string.enter_email, R.string.enter_valid_email, R.string.min_pwd_length,
                R.string.min_confrim_pwd_length};
        for (int i = 0; i < steps.length; i++) {
            EditText refused = field(activity, FIELDS[steps[i]]);
            refused.setText(bad[i]);
            activity.findViewById(R.id.btn_register).performClick();
            assertEquals(app.getString(errors[i]), String.valueOf(refused.getError()));
            refused.setText(good[i]);
        }
        // None of the refused clicks sent a registration request.
        assertFalse(backend.getRequests().contains("POST /api/v1/users"));

        activity.findViewById(R.id.btn_register).performClick();
        // With every field valid, the already registered e-mail is refused by the server and shown
        // as a toast.
        waitFor(() -> "This e-mail is already registered".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the password field is emptied and the screen stays open.
        assertEquals("", field(activity, R.id.et_password).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void passwordInfoShowsItsDialogAndThePhoneCodePickFillsTheCode() {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        activity.findViewById(R.id.btnPasswordInfo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.password_info),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // setDefaultCountry() (Egypt, code 20) takes the field's click listener away again in onCreate,
        // so the list only answers here as it would to the field's startActivityForResult(..., 13).
        assertEquals("20", field(activity, R.id.etPhoneCode).getText().toString());
        // The list's first item gives the code "971"; its result is delivered by hand with request
        // code 13.
        PhoneCodeListActivity list = Robolectric.buildActivity(PhoneCodeListActivity.class).setup().get();
        ((ListView) list.findViewById(R.id.lv_phone_codes)).performItemClick(null, 0, 0);
        assertTrue(list.isFinishing());
        activity.onActivityResult(13, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("971", field(activity, R.id.etPhoneCode).getText().toString());
    }
}
