/*
 * Tests the sign-in and sign-up screens against the test server, with the server and the stored
 * user data reset before each test. Each test fills the form through submit and reads the alert
 * that follows through alert. It goes from input the screen refuses, to a request the server turns
 * down, to a good one. After the good one it waits for the screen to finish and checks what
 * UserData kept.
 */
package com.veldador.beautipop.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.EditText;

import com.veldador.beautipop.AppTestSupport;
import com.veldador.beautipop.R;
import com.veldador.beautipop.data.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    @Before
    public void setUp() {
        AppTestSupport.server().reset();
        // Clears the saved login, so each test starts signed out.
        UserData.resetData(RuntimeEnvironment.getApplication());
    }

    /** Fills the fields in order and taps submit. */
    private static void submit(Activity a, int[] ids, String... values) {
        // Values pair with ids by index, so there must be at least as many values as ids.
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(values[i]);
        }
        a.findViewById(R.id.btnSubmit).performClick();
    }

    /** Waits for an alert other than the loading dialog and returns its message. */
    private static String alert() {
        // ProgressDialog is itself an AlertDialog, so it is excluded explicitly, or the loading
        // dialog would be returned.
        AppTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Clearing the record makes the next call wait for a new alert rather than return this
        // one.
        ShadowAlertDialog.reset();
        return shadowOf(d).getMessage().toString();
    }

    private static String alertOn(Activity a, int[] ids, String... values) {
        submit(a, ids, values);
        return alert();
    }

    @Test
    public void signInChecksInputAndLogsIn() {
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        int[] ids = {R.id.etEmail, R.id.etPassword};
        // The screen refuses, in turn, a missing password, an email with no dot after the at sign
        // and a three-character password.
        assertEquals(a.getString(R.string.ALERT_PLEASE_INPUT_LOGIN), alertOn(a, ids, "mina@example.com", ""));
        assertEquals(a.getString(R.string.ALERT_ERROR_EMAIL), alertOn(a, ids, "mina@example", "beauty1234"));
        assertEquals(a.getString(R.string.ALERT_ERROR_PASS), alertOn(a, ids, "mina@example.com", "bea"));

        // The server turns down the wrong password; the alert's message must equal the
        // login-failed title, and no login is stored.
        assertEquals(a.getString(R.string.ALERT_TITLE_LOGIN_FAILED), alertOn(a, ids, "mina@example.com", "beauty12345"));
        assertFalse(UserData.isLogin(a));

        submit(a, ids, "mina@example.com", "beauty1234");
        AppTestSupport.await(a::isFinishing);
        assertEquals("mina@example.com", UserData.getUserId(a));
        // The stored password is a fixed 40-character hex value, not the typed text.
        assertEquals("a14a4817cb2b5b9b834ff044099bc9ea95d77710", UserData.getUserPass(a));
        assertEquals("BEAUTIPOP", UserData.getUserType(a));
        assertEquals(a.getString(R.string.ALERT_LOGIN_SUCCESS), ShadowToast.getTextOfLatestToast());

        // Once logged in, a new sign-in screen finishes during setup.
        assertTrue(Robolectric.buildActivity(SignInActivity.class).setup().get().isFinishing());
    }

    @Test
    public void signUpChecksInputAndJoins() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.btnSignup).performClick();
        // Builds the sign-up screen from the intent the sign-up button started.
        SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class, shadowOf(signIn).getNextStartedActivity()).setup().get();
        int[] ids = {R.id.etName, R.id.etEmail, R.id.etPassword, R.id.etPassConfirm};
        assertEquals(a.getString(R.string.ALERT_PLEASE_INPUT_JOIN), alertOn(a, ids, "Hana", "hana@example.com", "pass1", ""));
        assertEquals(a.getString(R.string.ALERT_ERROR_EMAIL), alertOn(a, ids, "Hana", "hana.example.com", "pass1", "pass1"));
        // A confirmation that differs from the password gives the password error.
        assertEquals(a.getString(R.string.ALERT_ERROR_PASS), alertOn(a, ids, "Hana", "hana@example.com", "pass1", "pass2"));

        // The email the sign-in test logs into is refused as a new member, so the join fails and
        // nothing is stored as logged in.
        assertEquals(a.getString(R.string.ALERT_JOIN_FAILED), alertOn(a, ids, "Hana", "mina@example.com", "pass1", "pass1"));
        assertFalse(UserData.isLogin(a));

        submit(a, ids, "Hana", "hana@example.com", "pass1", "pass1");
        AppTestSupport.await(a::isFinishing);
        assertEquals("hana@example.com", UserData.getUserId(a));
        assertEquals("BEAUTIPOP", UserData.getUserType(a));
        assertEquals(a.getString(R.string.ALERT_JOIN_SUCCESS), ShadowToast.getTextOfLatestToast());
    }
}
