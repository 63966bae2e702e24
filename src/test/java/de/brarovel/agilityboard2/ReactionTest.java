/*
 * Plays the reaction exercises, where one or two fields light and the player must hit them. target
 * asserts a single lit field, hit taps it and waits for a different single field to light, and
 * stopAndSeeSecondsPerHit compares the end screen's average with the wall-clock length of the run.
 * The tests cover misses and hits, spoken announcements in the blind variants, two colours, lit
 * pairs, and a run that ends by itself after the chosen number of hits.
 */
package de.brarovel.agilityboard2;

import static de.brarovel.agilityboard2.Board.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReactionTest {

    private static int target(AppBasics a) {
        List<Integer> lit = lit(a);
        assertEquals(1, lit.size());
        return lit.get(0);
    }

    /** Stops the run; the average then shows the seconds that it ran since begun, per hit. */
    private static void stopAndSeeSecondsPerHit(AppBasics a, long begun) throws ParseException {
        stop(a, "End");
        // The shown average times the hits must give the run length: for example, a 6.2 s run with
        // 3 hits shows about 2.07 s, and 2.07 * 3 = 6.21. The 0.5 s covers the gap between stop
        // and reading the clock, and the part per hit grows because any rounding of the average is
        // multiplied by hits.
        double ran = (System.currentTimeMillis() - begun) / 1000.0;
        int hits = Integer.parseInt(text(a, R.id.textBottom2));
        String average = text(a, R.id.textTop);
        assertTrue(average, average.endsWith(" s"));
        assertEquals(average, ran, a.f2.parse(average).doubleValue() * hits, 0.5 + 0.005 * hits);
    }

    /** Hits the lit field and waits until the next one lights. */
    private static void hit(AppBasics a, int target, int hits) {
        tap(a, target);
        waitFor("hit " + hits, () -> lit(a).size() == 1 && target(a) != target);
    }

    @Test
    public void reactionCountsHitsAndMissesAndShowsSecondsPerHit() throws ParseException {
        Reaction reaction = open(Reaction.class);
        start(reaction, "a lit field", () -> lit(reaction).size() == 1);
        long begun = System.currentTimeMillis();

        int first = target(reaction);
        // (first + 1) % 5 always names a field other than first, so the tap is a miss and the
        // target stays where it is.
        tap(reaction, (first + 1) % 5);
        waitFor("a miss", () -> text(reaction, R.id.textBottom4).equals("1"));
        assertEquals(first, target(reaction));
        hit(reaction, first, 1);
        waitFor("one hit", () -> text(reaction, R.id.textBottom2).equals("1"));

        stopAndSeeSecondsPerHit(reaction, begun);
        assertEquals("1", text(reaction, R.id.textBottom2));
        assertEquals("1", text(reaction, R.id.textBottom4));
    }

    @Test
    public void reactionBlindAnnouncesFieldsInTheChosenOrder() {
        ReactionBlind blind = open(ReactionBlind.class);
        choose(blind, optionsMenu(blind), R.id.orderClock);
        start(blind, "a lit field", () -> lit(blind).size() == 1);

        // Maps each field index to the word announced for it in clock order: field 2 is announced
        // as "4" and field 3 as "3".
        String[] clock = {"1", "2", "4", "3", "5"};
        Set<Integer> seen = new HashSet<>();
        // Keeps hitting until field 2 has been a target, with at most 59 hits.
        for (int hits = 1; !seen.contains(2) && hits < 60; hits++) {
            final int spoken = hits;
            // Each hit must bring exactly one more announcement, so the count equals the hit
            // number.
            waitFor("announcement " + hits, () -> speech().getSpokenTextList().size() == spoken);
            int field = target(blind);
            assertEquals(clock[field], speech().getLastSpokenText());
            seen.add(field);
            hit(blind, field, hits);
        }
        assertTrue(seen.contains(2));

        stop(blind, "End");
        waitFor("stop spoken", () -> "stop".equals(speech().getLastSpokenText()));
    }

    @Test
    public void reactionMultiColorLightsEitherColourAndCountsHits() throws ParseException {
        ReactionMultiColor multi = open(ReactionMultiColor.class);
        start(multi, "a lit field", () -> lit(multi).size() == 1);
        long begun = System.currentTimeMillis();

        for (int hits = 1; hits <= 3; hits++) {
            int field = target(multi);
            int colour = image(multi, field);
            assertTrue(colour == multi.imageOn || colour == multi.imageOn2);
            hit(multi, field, hits);
            final String count = Integer.toString(hits);
            waitFor("hits " + count, () -> text(multi, R.id.textBottom2).equals(count));
        }
        stopAndSeeSecondsPerHit(multi, begun);
    }

    @Test
    public void reactionMultiColorBlindSaysTheSideOfTheColour() throws ParseException {
        ReactionMultiColorBlind blind = open(ReactionMultiColorBlind.class);
        start(blind, "a lit field", () -> lit(blind).size() == 1);
        long begun = System.currentTimeMillis();

        for (int hits = 1; hits <= 6; hits++) {
            final int spoken = hits;
            waitFor("announcement " + hits, () -> speech().getSpokenTextList().size() == spoken);
            int field = target(blind);
            // A field in imageOn is announced as "links" and one in the other colour as "rechts",
            // followed by the one-based field number; field index 3 in imageOn2 gives "rechts 4".
            String side = image(blind, field) == blind.imageOn ? "links " : "rechts ";
            assertEquals(side + (field + 1), speech().getLastSpokenText());
            hit(blind, field, hits);
        }
        stopAndSeeSecondsPerHit(blind, begun);
        waitFor("stop spoken", () -> "stop".equals(speech().getLastSpokenText()));
    }

    @Test
    public void reactionDuoSolvedByHoldingBothLitFields() throws ParseException {
        duo(open(ReactionDuo.class), false);
    }

    @Test
    public void reactionDuoMultiColorLightsThePairInOppositeColours() throws ParseException {
        duo(open(ReactionDuoMultiColor.class), true);
    }

    private static void duo(AppBasics duo, boolean opposite) throws ParseException {
        start(duo, "two lit fields", () -> lit(duo).size() == 2);
        long begun = System.currentTimeMillis();
        List<Integer> pair = lit(duo);
        if (opposite) {
            // In the multi-colour variant the two lit fields show one of each colour, in either
            // order.
            assertEquals(Set.of(duo.imageOn, duo.imageOn2), Set.of(image(duo, pair.get(0)), image(duo, pair.get(1))));
        }
        // other is the lowest field outside the pair; held together with pair.get(0), it makes a
        // wrong pair.
        int other = 0;
        while (pair.contains(other)) {
            other++;
        }
        // pair.get(0) stays held throughout; after the failure only other is let go, so pressing
        // pair.get(1) completes the lit pair.
        press(duo, pair.get(0));
        press(duo, other);
        waitFor("a failure", () -> text(duo, R.id.textBottom4).equals("1"));
        release(duo, other);
        press(duo, pair.get(1));
        waitFor("solved", () -> text(duo, R.id.textBottom2).equals("1"));
        waitFor("a new pair", () -> lit(duo).size() == 2);
        stopAndSeeSecondsPerHit(duo, begun);
    }

    @Test
    public void reactionQuantityEndsByItselfAfterTheChosenHits() {
        ReactionQuantity quantity = open(ReactionQuantity.class);
        // stage25 means 25 hits. The loop makes 24 hits with hit, which waits for a next field;
        // the 25th is a plain tap, because the run ends instead of lighting another field.
        choose(quantity, optionsMenu(quantity), R.id.stage25);
        start(quantity, "a lit field", () -> lit(quantity).size() == 1);

        for (int hits = 1; hits < 25; hits++) {
            hit(quantity, target(quantity), hits);
        }
        tap(quantity, target(quantity));
        waitFor("the end screen", () -> text(quantity, R.id.textTop).startsWith("Avg.: "));
        assertEquals("End", text(quantity, R.id.timer));
        assertEquals("Start", text(quantity, R.id.connectButton));
        // On this end screen textBottom2 holds a time from 0:00 to 0:09 rather than a hit count.
        assertTrue(text(quantity, R.id.textBottom2).matches("0:0\\d"));
    }
}
