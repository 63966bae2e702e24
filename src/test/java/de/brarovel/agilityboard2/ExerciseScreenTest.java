/*
 * Checks the behaviour that exercise screens share, driving activities through Robolectric
 * lifecycles with the Board helpers. One test presses and releases each field of BoardTester by
 * key, then pauses and resumes it and presses again. Another walks Reaction through Start, Stop,
 * the config button's options panel and Back. The third pauses Reaction during a run and expects
 * the run to end with no field lit. Field images are compared with the activity's own imageOn and
 * imageOff values, so the tests hold whichever drawables those are.
 */
package de.brarovel.agilityboard2;

import static de.brarovel.agilityboard2.Board.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ExerciseScreenTest {

    /** Whether the window shows the options menu panel. */
    private static boolean optionsPanelOpen(Activity a) {
        // Reads the window's options panel state by reflection; a null state counts as closed,
        // otherwise its isOpen field decides.
        Object panel = ReflectionHelpers.callInstanceMethod(a.getWindow(), "getPanelState",
                ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
        return panel != null && (Boolean) ReflectionHelpers.getField(panel, "isOpen");
    }

    @Test
    public void boardTesterMirrorsPressesAndReleasesAlsoAfterPauseAndResume() {
        ActivityController<BoardTester> controller = Robolectric.buildActivity(BoardTester.class).setup();
        BoardTester tester = controller.get();
        assertFalse(tester.findViewById(R.id.connectButton).isEnabled());
        assertEquals(View.INVISIBLE, tester.findViewById(R.id.configMenu).getVisibility());

        // After each key the image is awaited, because the change reaches the view only once the
        // main looper has run.
        for (int field = 0; field < 5; field++) {
            final int f = field;
            press(tester, f);
            waitFor("field " + f + " lit", () -> image(tester, f) == tester.imageOn);
            release(tester, f);
            waitFor("field " + f + " off", () -> image(tester, f) == tester.imageOff);
        }

        // Key handling must still work after pause and resume, so field 2 has to light again.
        controller.pause().resume();
        press(tester, 2);
        waitFor("field 2 lit after resume", () -> image(tester, 2) == tester.imageOn);
    }

    @Test
    public void mainButtonStartsAndStopsConfigOpensMenuBackFinishes() {
        Reaction reaction = open(Reaction.class);
        assertEquals("Start", text(reaction, R.id.connectButton));
        assertEquals("1:00", text(reaction, R.id.timer));

        start(reaction, "a lit field", () -> lit(reaction).size() == 1);
        stop(reaction, "End");

        // The panel starts closed, so the later true comes from the click; idle lets the posted
        // work run before the check.
        assertFalse(optionsPanelOpen(reaction));
        click(reaction, R.id.configMenu);
        idle();
        assertTrue(optionsPanelOpen(reaction));

        // Back, sent after the panel has opened, is expected to finish the activity.
        type(reaction, KeyEvent.KEYCODE_BACK);
        assertTrue(reaction.isFinishing());
    }

    @Test
    public void pauseEndsTheRunWithAllFieldsOff() {
        ActivityController<Reaction> controller = Robolectric.buildActivity(Reaction.class).setup();
        Reaction reaction = controller.get();
        start(reaction, "a lit field", () -> lit(reaction).size() == 1);

        // Pause alone, with no wait, must already reset the button and turn every field off; only
        // the End text on the timer is awaited through the looper.
        controller.pause();
        assertEquals("Start", text(reaction, R.id.connectButton));
        assertEquals(List.of(), lit(reaction));
        waitFor("the end of the run", () -> "End".equals(text(reaction, R.id.timer)));
    }
}
