package de.brarovel.agilityboard2;

import static de.brarovel.agilityboard2.Board.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExerciseScreenTest {

    @Test
    public void boardTesterMirrorsPressesAndReleases() {
        BoardTester tester = open(BoardTester.class);
        assertFalse(tester.findViewById(R.id.connectButton).isEnabled());
        assertEquals(View.INVISIBLE, tester.findViewById(R.id.configMenu).getVisibility());

        for (int field = 0; field < 5; field++) {
            final int f = field;
            press(tester, f);
            waitFor("field " + f + " lit", () -> image(tester, f) == tester.imageOn);
            release(tester, f);
            waitFor("field " + f + " off", () -> image(tester, f) == tester.imageOff);
        }
    }

    @Test
    public void mainButtonStartsAndStopsConfigOpensMenuBackFinishes() {
        Reaction reaction = open(Reaction.class);
        assertEquals("Start", text(reaction, R.id.connectButton));
        assertEquals("1:00", text(reaction, R.id.timer));

        start(reaction, "a lit field", () -> lit(reaction).size() == 1);
        stop(reaction, "End");

        click(reaction, R.id.configMenu);
        idle();

        type(reaction, KeyEvent.KEYCODE_BACK);
        assertTrue(reaction.isFinishing());
    }
}
