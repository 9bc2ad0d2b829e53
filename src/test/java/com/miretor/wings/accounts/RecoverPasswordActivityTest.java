/*
 * Tests the password recovery screen and the forgot-password links that open it from both sign-in
 * screens. The helper enters an e-mail and clicks the recovery button; a valid address is sent to
 * the backend and the screen closes with a toast. Empty or malformed addresses are refused on the
 * field before any request, and a server refusal still closes the screen with the server's
 * message.
 */
package com.miretor.wings.accounts;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.miretor.wings.BackendTestCase;
import com.miretor.wings.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecoverPasswordActivityTest extends BackendTestCase {

    /**
     * Clicks the link and returns the intent the screen started for a result, checking request
     * code 3 and the recovery screen as target.
     */
    private Intent forgotLink(Activity screen) {
        screen.findViewById(R.id.tv_forgotP).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        assertEquals(RecoverPasswordActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    private RecoverPasswordActivity recover(Intent intent, String email) {
        RecoverPasswordActivity activity = Robolectric.buildActivity(RecoverPasswordActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_recover_email)).setText(email);
        activity.findViewById(R.id.btn_recover).performClick();
        return activity;
    }

    @Test
    public void forgotLinksOfBothSignInScreensOpenRecoveryWhichResetsAndCloses() {
        backend.addUser("ann@example.com", "secret1", "Ann", "Lee");
        forgotLink(Robolectric.buildActivity(LoginRecipientActivity.class).setup().get());
        Intent intent = forgotLink(Robolectric.buildActivity(LoginActivity.class).setup().get());

        // The spaces around the address are trimmed before the reset is sent.
        RecoverPasswordActivity activity = recover(intent, " ann@example.com ");
        waitFor(activity::isFinishing);
        assertEquals(Collections.singletonList("ann@example.com"), backend.getPasswordResets());
        assertEquals(app.getString(R.string.recover_password_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyOrMalformedEmailIsRefusedOnTheFieldAndServerRefusalIsTold() {
        // Pairs of input and expected field error: empty gives enter_email, "ann@" gives
        // enter_valid_email.
        String[][] cases = {{"", app.getString(R.string.enter_email)}, {"ann@", app.getString(R.string.enter_valid_email)}};
        for (String[] c : cases) {
            RecoverPasswordActivity activity = recover(null, c[0]);
            assertEquals(c[1], ((EditText) activity.findViewById(R.id.et_recover_email)).getError().toString());
            assertFalse(activity.isFinishing());
        }
        // Neither refused input sent anything to the backend.
        assertTrue(backend.getRequests().isEmpty());

        RecoverPasswordActivity activity = recover(null, "nobody@example.com");
        waitFor(activity::isFinishing);
        // An unknown address still closes the screen and shows the server's message, without a
        // reset.
        assertEquals("No account uses this e-mail", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.getPasswordResets().isEmpty());
    }
}
