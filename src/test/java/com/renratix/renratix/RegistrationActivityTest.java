/*
 * These tests cover RegistrationActivity. A valid form registers the user, opens Dashboard,
 * finishes the screen and stores seq_Id. A second registration with the same mobile number gets
 * the API's refusal. The new user can then sign in and receives the same seq_Id. A separate test
 * checks that each field check blocks sending.
 */
package com.renratix.renratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    @Before
    public void startApi() throws Exception {
        ApiStandIn.start();
    }

    /**
     * The helper fills in the five fields in the order name, password, confirmation, mobile and
     * email, taps register, and returns without waiting for the answer.
     */
    private static RegistrationActivity register(String name, String password, String confirm, String mobile, String email) {
        RegistrationActivity activity = Robolectric.setupActivity(RegistrationActivity.class);
        ((EditText) activity.findViewById(R.id.reg_username)).setText(name);
        ((EditText) activity.findViewById(R.id.reg_password)).setText(password);
        ((EditText) activity.findViewById(R.id.reg_cnfrm_password)).setText(confirm);
        ((EditText) activity.findViewById(R.id.reg_mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.reg_email_address)).setText(email);
        activity.findViewById(R.id.register).performClick();
        return activity;
    }

    @Test
    public void registrationOpensDashboardAndTheNewUserCanSignIn() throws Exception {
        RegistrationActivity activity = register("Ben Okafor", "pass123", "pass123", "0755000001", "ben@example.org");
        ApiStandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(Dashboard.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The registration screen finishes itself, so Back from Dashboard does not return to it.
        assertTrue(activity.isFinishing());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("seqId", Context.MODE_PRIVATE);
        String seqId = prefs.getString("seq_Id", null);
        assertNotNull(seqId);

        // The reset clears earlier toasts, so the wait below ends only on the toast for the
        // duplicate mobile number.
        ShadowToast.reset();
        RegistrationActivity again = register("Ben Okafor", "pass123", "pass123", "0755000001", "ben@example.org");
        ApiStandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Mobile number 0755000001 is already registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());

        // Clearing the preferences forces the seq_Id checked after login to come from the login
        // answer. It must match the id that registration stored.
        prefs.edit().clear().commit();
        LoginActivity login = LoginActivityTest.signIn("0755000001", "pass123", false);
        ApiStandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        assertEquals(seqId, prefs.getString("seq_Id", null));
    }

    @Test
    public void eachCheckSetsItsFieldErrorAndSendsNothing() {
        // Each row breaks exactly one field: an empty name, an empty password, a mismatched
        // confirmation, a short mobile number, or a malformed email. The error must then appear on
        // fields[i], the field at the same index.
        String[][] forms = {
                {"", "pass123", "pass123", "0755000002", "a@example.org"},
                {"Ann", "", "", "0755000002", "a@example.org"},
                {"Ann", "pass123", "pass124", "0755000002", "a@example.org"},
                {"Ann", "pass123", "pass123", "07550", "a@example.org"},
                {"Ann", "pass123", "pass123", "0755000002", "not-an-email"},
        };
        int[] fields = {R.id.reg_username, R.id.reg_password, R.id.reg_cnfrm_password, R.id.reg_mobile, R.id.reg_email_address};
        for (int i = 0; i < forms.length; i++) {
            String[] f = forms[i];
            RegistrationActivity activity = register(f[0], f[1], f[2], f[3], f[4]);
            assertNotNull("form " + i, ((EditText) activity.findViewById(fields[i])).getError());
        }
        // No dialog across all five forms shows that none of them sent a request.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
