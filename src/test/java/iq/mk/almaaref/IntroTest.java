/*
 * Checks the intro's start button on a virtual clock: hidden at 12 seconds, shown at 13. After one
 * tap, a later launch skips the intro.
 */
package iq.mk.almaaref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IntroTest extends AppTest {

    @Test
    public void startButtonAppearsAfterThirteenSecondsAndIsNeededOnlyOnce() {
        Preview_app intro = Robolectric.buildActivity(Preview_app.class).setup().get();
        View start = intro.findViewById(R.id.btn_Start);
        // idleFor advances the main looper's clock, so delayed posts run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(View.INVISIBLE, start.getVisibility());
        assertNull(shadowOf(intro).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, start.getVisibility());

        // The tap starts MainActivity and finishes the intro.
        start.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // The first tap is remembered, so a new instance forwards to MainActivity and finishes
        // during setup.
        Preview_app again = Robolectric.buildActivity(Preview_app.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
