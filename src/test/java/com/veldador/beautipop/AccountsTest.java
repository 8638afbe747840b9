/*
 * Robolectric tests for signing in and out through the slide menu. Each test resets the stub
 * server, sets noticeSave true so MainFragment skips the notice request, and clears the user data.
 * Signed out, the sign row opens LoginDialogActivity. The tests drive its three buttons and check
 * the stored ID, hashed password, type and toast, then the menu label after MainActivity resumes.
 * Signed in, the same row asks through an AlertDialog, and only the positive button clears the
 * user.
 */
package com.veldador.beautipop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.model.GraphUser;
import com.hwj4477.androidlib.security.EncryptionHelper;
import com.kakao.UserManagement;
import com.kakao.UserProfile;
import com.veldador.beautipop.data.UserData;
import com.veldador.beautipop.member.SignInActivity;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // server() starts the stub and sets its root URL property on first use, so it comes before
        // any activity is built.
        AppTestSupport.server().reset();
        // Keeps MainFragment away from the network. It reads only the database, so sign-in answers
        // are the only requests.
        MainActivity.noticeSave = true;
        UserData.resetData(RuntimeEnvironment.getApplication());
    }

    private String sign() {
        return ((TextView) main.get().findViewById(R.id.txtSign)).getText().toString();
    }

    /** Taps the menu's sign row signed out and opens the login dialog it starts. */
    private LoginDialogActivity openLoginDialog() {
        // setup runs create through resume, so the slide menu and the sign row exist before the
        // click.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.menu_sign).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginDialogActivity.class.getName(), next.getComponent().getClassName());
        // Pauses and stops MainActivity as if the dialog covers it. assertSignedIn restarts it
        // later to see the label change.
        main.pause().stop();
        return Robolectric.buildActivity(LoginDialogActivity.class, next).setup().get();
    }

    private void assertSignedIn(LoginDialogActivity dialog, String id, String type) throws Exception {
        // The dialog finishes only once the server's answer arrives from another thread, so the
        // looper is pumped until then.
        AppTestSupport.await(dialog::isFinishing);
        assertEquals(id, UserData.getUserId(dialog));
        // The password comes from the ID with everything up to its first underscore removed. For
        // fb_4242 it is the MD5 of 4242, hashed again with SHA-1.
        assertEquals(EncryptionHelper.getSha1(EncryptionHelper.getMD5(id.substring(id.indexOf('_') + 1))), UserData.getUserPass(dialog));
        assertEquals(type, UserData.getUserType(dialog));
        assertEquals(dialog.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        // Restarting and resuming brings the main screen back to the front, where the sign row
        // must now read Sign out.
        main.restart().resume();
        assertEquals(dialog.getString(R.string.LEFT_MENU_SIGNOUT), sign());
    }

    @Test
    public void loginDialogBeautiPopOpensSignIn() {
        LoginDialogActivity dialog = openLoginDialog();
        dialog.findViewById(R.id.btnBeautipop).performClick();
        // The BeautiPop button hands over to SignInActivity and closes the dialog at once, with no
        // server call.
        assertEquals(SignInActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void facebookUserSignsInThroughInsertUser() throws Exception {
        LoginDialogActivity dialog = openLoginDialog();
        ((com.facebook.widget.LoginButton) dialog.findViewById(R.id.btnFacebook)).getUserInfoChangedCallback()
                .onUserInfoFetched(new GraphUser() {
                    public String getId() { return "4242"; }
                    public String getName() { return "Hana"; }
                    public Map<String, Object> asMap() { return Collections.<String, Object>singletonMap("email", "hana@example.com"); }
                });
        // The Facebook ID gets the fb_ prefix, and the profile picture address is built from the
        // bare ID.
        assertSignedIn(dialog, "fb_4242", "FACEBOOK");
        assertEquals("https://graph.facebook.com/4242/picture", UserData.getImageUrl(dialog));
    }

    @Test
    public void kakaoUserSignsInThroughInsertUser() throws Exception {
        LoginDialogActivity dialog = openLoginDialog();
        ((com.kakao.widget.LoginButton) dialog.findViewById(R.id.btnKakao)).getLoginSessionCallback().onSessionOpened();
        // completeMe delivers this profile to the request that the session callback started.
        UserManagement.completeMe(new UserProfile(777L, "Kim", "http://kakao-host.example/777.png"));
        assertSignedIn(dialog, "kko_777", "KAKAO");
        assertEquals("http://kakao-host.example/777.png", UserData.getImageUrl(dialog));
    }

    @Test
    public void logoutAsksAndYesResetsTheUser() {
        // Presetting an ID and a password is enough to count as signed in. The password is only
        // ever compared as stored text.
        UserData.setUserId(RuntimeEnvironment.getApplication(), "mina@example.com");
        UserData.setUserPass(RuntimeEnvironment.getApplication(), "a14a4817cb2b5b9b834ff044099bc9ea95d77710");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(main.get().getString(R.string.LEFT_MENU_SIGNOUT), sign());

        main.get().findViewById(R.id.menu_sign).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.get().getString(R.string.ALERT_TRY_LOGOUT), shadowOf(ask).getMessage().toString());
        // The negative button must leave the user signed in and the label unchanged.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets any work the button queued run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserData.isLogin(main.get()));
        assertEquals(main.get().getString(R.string.LEFT_MENU_SIGNOUT), sign());

        main.get().findViewById(R.id.menu_sign).performClick();
        // Only the positive button resets UserData, so afterwards the ID is null and the row reads
        // Sign in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UserData.getUserId(main.get()));
        assertEquals(main.get().getString(R.string.LEFT_MENU_SIGNIN), sign());
    }
}
