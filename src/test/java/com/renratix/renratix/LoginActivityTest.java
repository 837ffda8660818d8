/*
 * These tests cover LoginActivity: the empty form, sign-in against the API, the API's error
 * message, local field checks, missing network, remember-me, and the register button. signIn only
 * fills in the form and taps Login. signedIn also waits for the next activity, and the other test
 * classes use it to reach a signed-in state.
 */
package com.renratix.renratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * MOBILE and PASSWORD are a user the API knows. signedIn and the other test classes depend on
     * them.
     */
    static final String MOBILE = "0712345678";
    static final String PASSWORD = "secret123";

    @Before
    public void startApi() throws Exception {
        ApiStandIn.start();
    }

    /** Fills in the form and taps Login; returns the activity. */
    static LoginActivity signIn(String mobile, String password, boolean rememberMe) {
        // Each call builds a new activity, and setText overwrites any remembered values that
        // onCreate may have filled in.
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.login_variable)).setText(mobile);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.remember_me)).setChecked(rememberMe);
        // The field checks run during the click. The server's answer is handled only once the main
        // looper runs, which is why callers wait afterwards.
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    /** Signs in with the stand-in's user and waits for Dashboard. */
    static Intent signedIn(boolean rememberMe) throws InterruptedException {
        LoginActivity activity = signIn(MOBILE, PASSWORD, rememberMe);
        // peek leaves the intent in place, so the getNextStartedActivity call below still returns
        // it.
        ApiStandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startsWithAnEmptyForm() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.register).getVisibility());
        assertEquals("", ((EditText) activity.findViewById(R.id.login_variable)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.password)).getText().toString());
        assertFalse(((CheckBox) activity.findViewById(R.id.remember_me)).isChecked());
    }

    @Test
    public void signInSavesTheUserAndOpensDashboard() throws Exception {
        Intent next = signedIn(false);

        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
        // "1" is the seq_Id the API returns for this user, stored under seq_Id in the "seqId"
        // preferences. StatusActivity's requests depend on it.
        assertEquals("1", org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("seqId", Context.MODE_PRIVATE).getString("seq_Id", null));
    }

    @Test
    public void wrongCredentialsToastTheApiMessage() throws Exception {
        LoginActivity activity = signIn(MOBILE, "not-the-password", false);
        ApiStandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The toast repeats the API's own message, and no activity is started.
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void checksSetTheFieldErrorAndSendNothing() {
        // A five-digit mobile number fails the length check, and an empty password fails its own
        // check. Both are caught before sending.
        LoginActivity shortMobile = signIn("07123", PASSWORD, false);
        assertNotNull(((EditText) shortMobile.findViewById(R.id.login_variable)).getError());

        LoginActivity noPassword = signIn(MOBILE, "", false);
        assertNotNull(((EditText) noPassword.findViewById(R.id.password)).getError());
        // No dialog was ever shown, which means neither attempt reached the point of sending a
        // request.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withNoNetworkTheSendToastsInternetConnection() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // With no active network, CommonUtilities.isConnectionAvailable returns false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) activity.findViewById(R.id.login_variable)).setText(MOBILE);
        ((EditText) activity.findViewById(R.id.password)).setText(PASSWORD);
        activity.findViewById(R.id.login).performClick();

        // The toast is checked without running the looper, so it must be shown synchronously
        // during the click, before any request or dialog.
        assertEquals(activity.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rememberMeFillsTheNextStartAndUntickedClearsIt() throws Exception {
        // Remember-me ticked at sign-in must fill the next LoginActivity with both values and a
        // checked box.
        signedIn(true);
        LoginActivity remembered = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(MOBILE, ((EditText) remembered.findViewById(R.id.login_variable)).getText().toString());
        assertEquals(PASSWORD, ((EditText) remembered.findViewById(R.id.password)).getText().toString());
        assertTrue(((CheckBox) remembered.findViewById(R.id.remember_me)).isChecked());

        // Signing in again with the box unticked must erase what was saved, so the next form
        // starts empty and unchecked.
        signedIn(false);
        LoginActivity forgotten = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("", ((EditText) forgotten.findViewById(R.id.login_variable)).getText().toString());
        assertFalse(((CheckBox) forgotten.findViewById(R.id.remember_me)).isChecked());
    }

    @Test
    public void registerOpensRegistration() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Register opens RegistrationActivity locally, without waiting for any API answer.
        activity.findViewById(R.id.register).performClick();

        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
