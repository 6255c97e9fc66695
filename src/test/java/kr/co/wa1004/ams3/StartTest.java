/*
 * Follows the start-up path. The launcher must start the intro screen when it is created, and the
 * intro must show the version text. After the main looper has run until the intro starts
 * something, that next screen must be the route check.
 */
package kr.co.wa1004.ams3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsIntroThenRouteCheck() {
        ActivityAms3 launcher = Robolectric.buildActivity(ActivityAms3.class).create().get();
        Intent toIntro = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ActivityIntro.class.getName(), toIntro.getComponent().getClassName());

        ActivityIntro intro = Robolectric.buildActivity(ActivityIntro.class, toIntro).create().start().resume().get();
        TextView version = intro.findViewById(R.id.intro_tv_version);
        assertEquals("버전 1.0.4", version.getText().toString());

        // The intro does not start the route check while it resumes, so the looper is run until an
        // activity is queued.
        AppTestSupport.idleUntil(() -> shadowOf(intro).peekNextStartedActivity() != null);
        Intent toRouteCheck = shadowOf(intro).getNextStartedActivity();
        assertEquals(ActivityRouteCheck.class.getName(), toRouteCheck.getComponent().getClassName());
    }
}
