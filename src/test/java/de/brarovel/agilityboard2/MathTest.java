/*
 * Plays the math exercises: the task is read from textTop with one of three patterns, the field
 * whose number answers it is found, and that field is pressed. MathSimple is checked for a failure
 * followed by a solve and for its menu choices. MathMultiplication is checked for the chosen table
 * or range over many tasks, and MathDuo for a pair of held fields. As the waits expect,
 * textBottom2 counts solved tasks and textBottom4 counts failures.
 */
package de.brarovel.agilityboard2;

import static de.brarovel.agilityboard2.Board.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import java.util.function.BiPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MathTest {

    /**
     * Each pattern must match the whole of textTop; its groups hold the two operands, or for DUO
     * the target sum.
     */
    private static final Pattern SIMPLE = Pattern.compile("(\\d+) \\+ (\\d+) = \\?");
    private static final Pattern PRODUCT = Pattern.compile("(\\d+) \\* (\\d+) = \\?");
    private static final Pattern DUO = Pattern.compile("a \\+ b = (\\d+)");

    /**
     * Fails with the shown text as the message when the task does not match, so callers can read
     * the groups at once.
     */
    private static Matcher task(AppBasics a, Pattern pattern) {
        Matcher m = pattern.matcher(text(a, R.id.textTop));
        assertTrue(text(a, R.id.textTop), m.matches());
        return m;
    }

    /**
     * Scans fields 0 to 4 and returns the first whose number equals value; if none does, the test
     * fails.
     */
    private static int fieldHolding(AppBasics a, int value) {
        for (int i = 0; i < 5; i++) {
            if (value(a, i) == value) {
                return i;
            }
        }
        throw new AssertionError("no field holds " + value);
    }

    @Test
    public void mathSimpleSolvedByTheFieldHoldingTheSum() {
        MathSimple math = open(MathSimple.class);
        start(math, "a task", () -> SIMPLE.matcher(text(math, R.id.textTop)).matches());
        Matcher m = task(math, SIMPLE);
        int x = Integer.parseInt(m.group(1)), y = Integer.parseInt(m.group(2));
        // The task is also spoken: operands 3 and 4 are heard as "3 + 4?".
        assertEquals(x + " + " + y + "?", speech().getLastSpokenText());

        int right = fieldHolding(math, x + y);
        // (right + 1) % 5 picks the next field, wrapping 4 round to 0, so that a failure is
        // counted before the solve.
        press(math, (right + 1) % 5);
        waitFor("a failure", () -> text(math, R.id.textBottom4).equals("1"));
        press(math, right);
        waitFor("a solved task", () -> text(math, R.id.textBottom2).equals("1"));
        // A second spoken text shows that the next task was posted after the solve.
        waitFor("a new task", () -> speech().getSpokenTextList().size() == 2);
        stop(math, "Ende");
    }

    @Test
    public void mathSimpleMenuSetsTimeAndLargestSum() {
        MathSimple math = open(MathSimple.class);
        Menu menu = optionsMenu(math);
        // Choosing time30 sets the timer at once and moves the check mark away from time60.
        choose(math, menu, R.id.time30);
        assertEquals("0:30", text(math, R.id.timer));
        assertTrue(menu.findItem(R.id.time30).isChecked());
        assertFalse(menu.findItem(R.id.time60).isChecked());
        // stage5 must keep every field's number at 5 or below, as the loop after the start checks.
        choose(math, menu, R.id.stage5);

        start(math, "a task", () -> SIMPLE.matcher(text(math, R.id.textTop)).matches());
        // The timer reads 0:30 or 0:29, depending on whether a second has already ticked.
        waitFor("a 30 s run", () -> text(math, R.id.timer).matches("0:(30|29)"));
        for (int i = 0; i < 5; i++) {
            assertTrue(value(math, i) <= 5);
        }
        stop(math, "Ende");
    }

    @Test
    public void mathMultiplicationUsesTheChosenTable() {
        MathMultiplication math = open(MathMultiplication.class);
        choose(math, optionsMenu(math), R.id.multi3);
        // With table 3, each of the 3 tasks must have 3 as one of its factors.
        solveProducts(math, 3, (x, y) -> x == 3 || y == 3);
    }

    @Test
    public void mathMultiplicationFreeModeFromZeroKeepsTheFiveCandidatesApart() {
        MathMultiplication math = open(MathMultiplication.class);
        Menu menu = optionsMenu(math);
        choose(math, menu, R.id.multifree);
        choose(math, menu, R.id.range5);
        // Thirty tasks with both factors up to 5, where many products coincide (0 * 4 and 2 * 0
        // are both 0), check that the five candidates still differ each time.
        solveProducts(math, 30, (x, y) -> x <= 5 && y <= 5);
    }

    /** Starts, then solves count tasks: each shows factors that pass the check and five different candidates. */
    private static void solveProducts(MathMultiplication math, int count, BiPredicate<Integer, Integer> factors) {
        start(math, "a task", () -> PRODUCT.matcher(text(math, R.id.textTop)).matches());
        for (int solved = 1; solved <= count; solved++) {
            // the task on screen is the one last spoken, "x mal y"
            final int tasks = solved;
            // Both conditions are needed: the count shows that a new task was posted, and the text
            // match shows that the screen has caught up, so the checks never read an old task.
            waitFor("task " + tasks, () -> speech().getSpokenTextList().size() == tasks
                    && text(math, R.id.textTop).equals(speech().getLastSpokenText().replace(" mal ", " * ") + " = ?"));
            Matcher m = task(math, PRODUCT);
            int x = Integer.parseInt(m.group(1)), y = Integer.parseInt(m.group(2));
            assertTrue(text(math, R.id.textTop), factors.test(x, y));
            // The five field values must all differ, so exactly one field can hold x * y.
            assertEquals(text(math, R.id.textTop), 5, IntStream.range(0, 5).map(i -> value(math, i)).distinct().count());
            press(math, fieldHolding(math, x * y));
            waitFor("solved " + tasks, () -> text(math, R.id.textBottom2).equals(Integer.toString(tasks)));
        }
        stop(math, "Ende");
    }

    @Test
    public void mathDuoSolvedByTwoHeldFieldsWithTheSum() {
        MathDuo math = open(MathDuo.class);
        start(math, "a task", () -> DUO.matcher(text(math, R.id.textTop)).matches());

        int sum = Integer.parseInt(task(math, DUO).group(1));
        // First a pair with some other sum is held to cause a failure; then a pair with the target
        // sum is held.
        int[] pair = pairWithSum(math, sum, false);
        press(math, pair[0]);
        press(math, pair[1]);
        waitFor("a failure", () -> text(math, R.id.textBottom4).equals("1"));
        // Both wrong fields are let go before the right pair is held, so only that pair is down.
        release(math, pair[0]);
        release(math, pair[1]);

        pair = pairWithSum(math, sum, true);
        press(math, pair[0]);
        press(math, pair[1]);
        waitFor("a solved task", () -> text(math, R.id.textBottom2).equals("1"));
        // The failure count stays at 1 after the solve.
        assertEquals("1", text(math, R.id.textBottom4));
        stop(math, "Ende");
    }

    /** Two fields whose values sum to target, or to anything else. */
    private static int[] pairWithSum(AppBasics a, int target, boolean equal) {
        // Tries pairs i < j in order and returns the first whose sum test comes out equal to
        // equal; for example, target 7 with values 3 and 4 in fields 0 and 1 gives {0, 1} when
        // equal is true.
        for (int i = 0; i < 5; i++) {
            for (int j = i + 1; j < 5; j++) {
                if ((value(a, i) + value(a, j) == target) == equal) {
                    return new int[] {i, j};
                }
            }
        }
        throw new AssertionError("no pair");
    }
}
