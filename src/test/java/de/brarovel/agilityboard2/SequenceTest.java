/*
 * Plays the sequence exercises, where pairs or single fields light in a fixed cycle and the player
 * must hold the lit fields. firstSteps checks the first step, a failure from two wrong fields, and
 * the move to the next step; each cycle test gives its expected first and next fields. The
 * teach-in tests record a new cycle by touching field images and clicking the teach-in button
 * after each step. They then save it to abfolge.ser in the files dir and check that a fresh
 * SequenceRunner plays it, or keeps the default cycle when the recording is too short.
 */
package de.brarovel.agilityboard2;

import static de.brarovel.agilityboard2.Board.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SequenceTest {

    /**
     * Starts the exercise, sees its first pair light, holds a wrong pair (a failure), then holds
     * the lit pair, which lights the next pair of the cycle.
     */
    private static AppBasics firstSteps(Class<? extends AppBasics> exercise, List<Integer> first, List<Integer> next) {
        AppBasics a = open(exercise);
        // lit returns fields in ascending order, so first must be listed sorted to compare equal.
        start(a, "the first pair " + first, () -> lit(a).equals(first));

        // Takes the two lowest fields outside first: first {2, 4} gives {0, 1}.
        List<Integer> wrong = List.of(0, 1, 2, 3, 4).stream().filter(f -> !first.contains(f)).limit(2).toList();
        press(a, wrong.get(0));
        press(a, wrong.get(1));
        waitFor("a failure", () -> text(a, R.id.textBottom4).equals("1"));
        release(a, wrong.get(0));
        release(a, wrong.get(1));

        first.forEach(f -> press(a, f));
        // The next step must light and the solved count must reach 1 together.
        waitFor("the next pair " + next, () -> lit(a).equals(next) && text(a, R.id.textBottom2).equals("1"));
        first.forEach(f -> release(a, f));
        return a;
    }

    @Test
    public void sequenceDuo001Left() {
        stop(firstSteps(SequenceDuo_001_left.class, List.of(2, 4), List.of(1, 4)), "Ende");
    }

    @Test
    public void sequenceDuo001Right() {
        stop(firstSteps(SequenceDuo_001_right.class, List.of(3, 4), List.of(0, 4)), "Ende");
    }

    @Test
    public void sequenceDuo002() {
        stop(firstSteps(SequenceDuo_002.class, List.of(0, 1), List.of(2, 3)), "Ende");
    }

    @Test
    public void sequenceDuo003SingleFieldStepsNeedOneHeldField() {
        // SequenceDuo_003 has single-field steps: after {0, 1} only field 4 lights, and holding it
        // alone counts as solved.
        AppBasics a = firstSteps(SequenceDuo_003.class, List.of(0, 1), List.of(4));
        press(a, 4);
        waitFor("step {2,3}", () -> lit(a).equals(List.of(2, 3)) && text(a, R.id.textBottom2).equals("2"));
        release(a, 4);
        press(a, 2);
        press(a, 3);
        waitFor("step {-1,4}", () -> lit(a).equals(List.of(4)) && text(a, R.id.textBottom2).equals("3"));
        release(a, 2);
        release(a, 3);
        press(a, 4);
        // After four solved steps the cycle starts over at {0, 1}.
        waitFor("the cycle again", () -> lit(a).equals(List.of(0, 1)) && text(a, R.id.textBottom2).equals("4"));
        stop(a, "Ende");
    }

    @Test
    public void sequenceDuo004DribblingLeft() {
        stop(firstSteps(SequenceDuo_004_dribbling_left.class, List.of(2, 3), List.of(3, 4)), "Ende");
    }

    @Test
    public void sequenceDuo004DribblingRight() {
        stop(firstSteps(SequenceDuo_004_dribbling_right.class, List.of(2, 3), List.of(2, 4)), "Ende");
    }

    @Test
    public void sequenceRunnerRunsItsDefaultCycle() {
        stop(firstSteps(SequenceRunner.class, List.of(2, 4), List.of(1, 4)), "Ende");
    }

    /** A finger on a field image: its down event, dispatched as the window does. */
    private static void touch(SequenceRunner runner, int field) {
        View image = runner.findViewById(FIELD_IMAGES[field]);
        long now = SystemClock.uptimeMillis();
        // The events are placed at point (1, 1) inside the image, and the up event comes 50 ms
        // after the down event.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0);
        // the image does not take the touch, so the up event never reaches it
        if (image.dispatchTouchEvent(down)) {
            image.dispatchTouchEvent(up);
        }
        idle();
    }

    private static void step(SequenceRunner runner, int... fields) {
        for (int f : fields) {
            touch(runner, f);
        }
        // Clicking teach-in closes the step, and the assert checks that the lit fields are cleared
        // for the next step.
        click(runner, R.id.teachIn);
        idle();
        assertEquals(List.of(), lit(runner));
    }

    @Test
    public void teachInRecordsSavesAndRunsANewSequence() {
        SequenceRunner runner = open(SequenceRunner.class);
        click(runner, R.id.teachIn);
        assertEquals("N\u00e4chster Schritt", text(runner, R.id.teachIn));
        assertEquals("Abfolge speichern", text(runner, R.id.connectButton));

        // Touching fields 0, 3 and 1 leaves {0, 3}, so a third touch while two fields are lit
        // changes nothing. Touching 3 again switches it off, leaving {0}, and then 1 gives {0, 1}.
        touch(runner, 0);
        touch(runner, 3);
        touch(runner, 1);
        assertEquals(List.of(0, 3), lit(runner));
        touch(runner, 3);
        assertEquals(List.of(0), lit(runner));
        touch(runner, 1);
        assertEquals(List.of(0, 1), lit(runner));
        click(runner, R.id.teachIn);
        idle();
        assertEquals(List.of(), lit(runner));

        // With no field lit, teach-in records no step and shows a toast.
        click(runner, R.id.teachIn);
        assertEquals("Keine Felder aktiv", ShadowToast.getTextOfLatestToast());

        step(runner, 2);
        step(runner, 4, 3);
        // The recording now holds the steps lit as {0, 1}, {2} and {3, 4}. Saving it resets both
        // buttons and writes the file.
        click(runner, R.id.connectButton);
        assertEquals("Abfolge gespeichert", ShadowToast.getTextOfLatestToast());
        assertEquals("Neue Abfolge", text(runner, R.id.teachIn));
        assertEquals("Start", text(runner, R.id.connectButton));
        assertTrue(new File(runner.getFilesDir(), "abfolge.ser").isFile());

        // A fresh activity must play the saved cycle, so its first step is the recorded {0, 1}.
        SequenceRunner next = open(SequenceRunner.class);
        start(next, "the recorded step {0,1}", () -> lit(next).equals(List.of(0, 1)));
        press(next, 0);
        press(next, 1);
        waitFor("the recorded step {2,2}", () -> lit(next).equals(List.of(2)));
        // field 1 still held when 0 is let go: a release judges no step
        release(next, 0);
        release(next, 1);
        press(next, 2);
        waitFor("the recorded step {3,4}", () -> lit(next).equals(List.of(3, 4)) && text(next, R.id.textBottom2).equals("2"));
        // Holding field 2 alone solves the single-field step, and no failure has been counted
        // along the way.
        assertEquals("0", text(next, R.id.textBottom4));
        stop(next, "Ende");
    }

    @Test
    public void teachInKeepsTheOldCycleWhenTheRecordingIsTooShort() {
        SequenceRunner runner = open(SequenceRunner.class);
        click(runner, R.id.teachIn);
        // One recorded step {0, 1} plus an unclosed touch on field 2 is rejected as too short, so
        // the default cycle, starting at {2, 4}, stays.
        step(runner, 0, 1);
        touch(runner, 2);
        click(runner, R.id.connectButton);
        assertEquals("Abfolge zu kurz", ShadowToast.getTextOfLatestToast());
        assertEquals("Start", text(runner, R.id.connectButton));

        start(runner, "the default step {2,4}", () -> lit(runner).equals(List.of(2, 4)));
        stop(runner, "Ende");
    }
}
