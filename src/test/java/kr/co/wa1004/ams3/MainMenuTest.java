/*
 * Checks the main menu under Robolectric. Each of three buttons must start its own screen, and
 * logout must finish the menu. The setup and user-auth screens must each build with exactly one
 * view under the content frame.
 */
package kr.co.wa1004.ams3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void buttonsOpenTheirScreensAndLogoutCloses() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The two arrays are paired by index: the i-th button must start the i-th screen class, so
        // they must keep the same order and length.
        int[] buttons = {R.id.main_btn_route_check, R.id.main_btn_user_auth, R.id.main_btn_setup};
        Class<?>[] screens = {ActivityRouteCheck.class, ActivityUserAuth.class, ActivitySetup.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass sees
            // only the activity its own click started.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.main_btn_logout).performClick();
        assertTrue(main.isFinishing());

        for (Class<? extends Activity> screen : new Class[]{ActivitySetup.class, ActivityUserAuth.class}) {
            ViewGroup content = Robolectric.buildActivity(screen).setup().get().findViewById(android.R.id.content);
            assertEquals(1, content.getChildCount());
        }
    }
}
