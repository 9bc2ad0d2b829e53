/*
 * Tests the Facebook sign-in from the login screen against the test backend. The helper installs a
 * Facebook access token when one is given, opens the login screen and clicks its Facebook button.
 * A known Facebook user signs in straight away and the screen finishes with the saved account; an
 * unknown one is sent to the Facebook registration screen, whose result is fed back to the login
 * screen by hand. With no token nothing is requested or saved, and the Facebook buttons of the
 * other sign-in screens are checked as invisible.
 */
package com.miretor.wings.accounts;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.miretor.wings.BackendTestCase;
import com.miretor.wings.R;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.UserService;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FacebookSignInTest extends BackendTestCase {

    /**
     * The button is GONE on this screen, yet performClick still runs its click listener.
     */
    private LoginActivity clickFacebook(String token, String userId) {
        if (token != null) {
            AccessToken.setCurrentAccessToken(new AccessToken(token, userId, Collections.singleton("email")));
        }
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = activity.findViewById(R.id.btnFb);
        assertEquals(View.GONE, button.getVisibility());
        button.performClick();
        return activity;
    }

    @Test
    public void knownFacebookUserSignsInAndLoginFinishesWithTheAccount() throws Exception {
        // The order and its history let the test check afterwards that order calls carry the
        // stored session.
        backend.addFacebookUser("fb-1", "fb-token-1", "fay@example.com", "Fay", "Doe");
        backend.addOrder(new JSONObject("{id:31}"));
        backend.addHistory(31, "UNASSIGNED", "2024-05-01T10:15:30Z", 0, 0);
        LoginActivity activity = clickFacebook("fb-token-1", "fb-1");
        // Sign-in runs in the background, so the test waits until the screen finishes.
        waitFor(activity::isFinishing);
        assertEquals("fay@example.com", AccountUtils.getCustomerAccount(app).name);
        // The Facebook access token is what the account stores as its password.
        assertEquals("fb-token-1", AccountManager.get(app).getPassword(AccountUtils.getCustomerAccount(app)));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("fay@example.com", shadowOf(activity).getResultIntent().getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
        // Order calls go out with the session the Facebook sign-in stored with the user.
        assertEquals(OrderStatus.UNASSIGNED, new UserService().getOrderHistory(31).get(0).getStatus());
    }

    @Test
    public void unknownFacebookUserRegistersThroughFacebookRegistration() throws Exception {
        backend.addFacebookToken("fb-token-2", "fb-2", "Gil", "Roe");
        LoginActivity login = clickFacebook("fb-token-2", "fb-2");
        // Waits until the login screen has started the registration screen for a result, which
        // happens after the background lookup.
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // Request code 2 is the one the login screen uses for registration results.
        assertEquals(2, started.requestCode);
        assertEquals(FacebookRegistrationActivity.class.getName(), started.intent.getComponent().getClassName());

        FacebookRegistrationActivity activity =
                Robolectric.buildActivity(FacebookRegistrationActivity.class, started.intent).setup().get();
        // The first name comes prefilled from the Facebook profile; phone and e-mail must be
        // typed.
        assertEquals("Gil", ((EditText) activity.findViewById(R.id.et_fb_first_name)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_fb_phone)).setText("+201234567");
        ((EditText) activity.findViewById(R.id.et_fb_email)).setText("gil@example.com");
        activity.findViewById(R.id.btn_fb_register).performClick();
        waitFor(activity::isFinishing);

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("gil@example.com", ((User) result.getSerializableExtra("user")).getLogin());
        // Registration links the new user to the Facebook id on the backend.
        assertEquals("fb-2", backend.getUser("gil@example.com").getString("facebook_id"));

        // Robolectric does not pass results between activities, so the registration result is
        // delivered to the login screen here; it then saves the account and finishes.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertTrue(login.isFinishing());
        assertEquals("gil@example.com", AccountUtils.getCustomerAccount(app).name);
    }

    @Test
    public void withoutATokenNothingSignsInAndTheOtherButtonsStayHidden() throws Exception {
        LoginActivity login = clickFacebook(null, null);
        // A sign-in would be a background request: give one the time to arrive.
        Thread.sleep(500);
        waitFor(() -> true);
        assertFalse(login.isFinishing());
        assertTrue(backend.getRequests().isEmpty());
        assertNull(AccountUtils.getCustomerAccount(app));

        Activity recipient = Robolectric.buildActivity(LoginRecipientActivity.class).setup().get();
        // On these two screens the Facebook button is INVISIBLE, while on the login screen it is
        // GONE.
        assertEquals(View.INVISIBLE, recipient.findViewById(R.id.btnFb).getVisibility());
        Activity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        assertEquals(View.INVISIBLE, registration.findViewById(R.id.btnFb).getVisibility());
    }
}
