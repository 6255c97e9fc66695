/*
 * Robolectric tests of ActivityLogin. They cover the ID save and auto-login toggles, which survive
 * reopening the screen, the Login button, and the auto-login that starts when a saved login is
 * reopened. Each login shows the ff_loading overlay and finishes later, so the helpers click or
 * reopen and then idle the main looper with idleUntil until the overlay hides. Success is read
 * from the next started activity and the static CommonDataUser getters; failure from the latest
 * alert and the absence of a started activity.
 */
package kr.co.wa1004.ams3;

import static kr.co.wa1004.ams3.AppTestSupport.idleUntil;
import static kr.co.wa1004.ams3.LookupTest.text;
import static kr.co.wa1004.ams3.RouteCheckListTest.latestAlertMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import kr.co.wa1004.ams3.Common.CommonDataUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void servers() throws Exception {
        StandInServers.start();
    }

    static ActivityLogin open() {
        return Robolectric.buildActivity(ActivityLogin.class).setup().get();
    }

    /** Types the ID and password and ticks ID save and auto-login, which saves them. */
    static void saveAutoLogin(String id, String password) {
        // Clicking the label text views is what ticks the toggles, and the settings they save are
        // what the next open() reads back.
        ActivityLogin login = open();
        ((EditText) login.findViewById(R.id.login_et_id)).setText(id);
        ((EditText) login.findViewById(R.id.login_et_pw)).setText(password);
        login.findViewById(R.id.login_tv_idsave).performClick();
        login.findViewById(R.id.login_tv_autologin).performClick();
    }

    static boolean checked(ActivityLogin login, int id) {
        return ((ToggleButton) login.findViewById(id)).isChecked();
    }

    /** Reopens the screen, which starts the auto-login, and waits until the overlay is gone. */
    static ActivityLogin autoLogin() {
        ActivityLogin login = open();
        View loading = login.findViewById(R.id.ff_loading);
        // The overlay is already visible right after setup, with no click, which shows that the
        // auto-login starts while the screen is being created.
        assertEquals(View.VISIBLE, loading.getVisibility());
        // idleUntil also runs posted main-thread work, so the overlay change and the next activity
        // start are applied before it returns; it fails after 20 seconds.
        idleUntil(() -> loading.getVisibility() == View.GONE);
        return login;
    }

    @Test
    public void autoLoginOfAKnownUserOpensTheRouteCheck() {
        saveAutoLogin("clerk01", "pass1234");
        ActivityLogin login = autoLogin();

        assertEquals("버전1.0.4", text(login, R.id.login_tv_ver));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivityRouteCheck.class.getName(), next.getComponent().getClassName());
        // The getters are static, so the values the login stored are read without going through
        // the activity.
        assertEquals("TERM0001", CommonDataUser.getTI());
        assertEquals("김점원", CommonDataUser.getEN());
        assertEquals("LIC00001", CommonDataUser.getLI());
    }

    @Test
    public void togglesAreSavedAndRestored() {
        // Auto-login alone ticks ID save too; reopened, both are on, the ID is kept and the login runs.
        ActivityLogin login = open();
        ((EditText) login.findViewById(R.id.login_et_id)).setText("clerk01");
        ((EditText) login.findViewById(R.id.login_et_pw)).setText("pass1234");
        login.findViewById(R.id.login_tv_autologin).performClick();
        assertTrue(checked(login, R.id.login_toggle_idsave));
        // autoLogin reopens the screen, and the saved toggles and ID start another login that
        // reaches the route check.
        login = autoLogin();
        assertTrue(checked(login, R.id.login_toggle_idsave));
        assertTrue(checked(login, R.id.login_toggle_autologin));
        assertEquals("clerk01", text(login, R.id.login_et_id));
        assertEquals(ActivityRouteCheck.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // Clearing ID save clears auto-login too; reopened, nothing is ticked and no login starts.
        login.findViewById(R.id.login_tv_idsave).performClick();
        assertFalse(checked(login, R.id.login_toggle_autologin));
        // open() reads the settings saved by that click, so the reopened screen starts with both
        // toggles off.
        ActivityLogin reopened = open();
        assertFalse(checked(reopened, R.id.login_toggle_idsave));
        assertFalse(checked(reopened, R.id.login_toggle_autologin));
        assertEquals("", text(reopened, R.id.login_et_id));
        assertEquals(View.GONE, reopened.findViewById(R.id.ff_loading).getVisibility());
    }

    /** Clicks Login and waits until the login it starts has ended. */
    static void clickLogin(ActivityLogin login) {
        View loading = login.findViewById(R.id.ff_loading);
        login.findViewById(R.id.login_btn_login).performClick();
        // The assert runs straight after the click with no idling, so the overlay must be shown
        // within the click handler itself.
        assertEquals(View.VISIBLE, loading.getVisibility());
        idleUntil(() -> loading.getVisibility() == View.GONE);
    }

    @Test
    public void loginButtonOpensTheRouteCheckOnlyForAKnownUser() {
        ActivityLogin login = open();
        // Empty ID and password end on str_msg_12, the same alert the wrong-password test gets,
        // and start no activity.
        clickLogin(login);
        assertEquals(login.getString(R.string.str_msg_12), latestAlertMessage());
        assertNull(shadowOf(login).getNextStartedActivity());

        // A percent sign in the password is sent as typed.
        ((EditText) login.findViewById(R.id.login_et_id)).setText("clerk02");
        ((EditText) login.findViewById(R.id.login_et_pw)).setText("50%off");
        clickLogin(login);
        assertEquals(ActivityRouteCheck.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("TERM0002", CommonDataUser.getTI());
    }

    @Test
    public void wrongPasswordAndNoNetworkShowAlerts() {
        // The wrong password is saved here and only tried when autoLogin reopens the screen, so
        // the alert comes from the auto-login path.
        saveAutoLogin("clerk01", "wrong");
        ActivityLogin login = autoLogin();
        assertEquals(login.getString(R.string.str_msg_12), latestAlertMessage());
        assertNull(shadowOf(login).getNextStartedActivity());

        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the next auto-login ends on str_msg_13 instead, and it must still
        // hide the overlay for autoLogin to return.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityLogin offline = autoLogin();
        assertEquals(login.getString(R.string.str_msg_13), latestAlertMessage());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }
}
