/*
 * Checks RingBufferDouble: with capacity 4, adding 1 to 6 keeps 3 to 6, which setToOldest, get and
 * next read oldest first, and next returns false past the newest.
 */
package de.brarovel.agilityboard2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RingBufferDoubleTest {

    @Test
    public void keepsTheNewestValuesAndReadsThemOldestFirst() {
        RingBufferDouble ring = new RingBufferDouble(4);
        for (int i = 1; i <= 6; i++) {
            ring.add(i);
        }
        ring.setToOldest();
        assertEquals(3.0, ring.get(), 0);
        assertTrue(ring.next());
        assertEquals(4.0, ring.get(), 0);
        assertTrue(ring.next());
        assertEquals(5.0, ring.get(), 0);
        assertTrue(ring.next());
        assertEquals(6.0, ring.get(), 0);
        assertFalse(ring.next());

        // The sum 3 + 4 + 5 + 6 = 18 and the average 18 / 4 = 4.5 cover only the kept values.
        assertEquals(18.0, ring.getSum(), 0);
        assertEquals(4.5, ring.getAverage(), 0);
        assertEquals(3.0, ring.getMin(), 0);
        assertEquals(6.0, ring.getMax(), 0);
    }

    @Test
    public void statisticsCountUnwrittenSlotsAndNegativeValues() {
        // With a start value of -5, the two unwritten slots count in every statistic: sum -5 + -5
        // + -2 = -12, average -12 / 3 = -4, minimum -5.
        RingBufferDouble ring = new RingBufferDouble(3, -5);
        ring.add(-2);
        assertEquals(-12.0, ring.getSum(), 0);
        assertEquals(-4.0, ring.getAverage(), 0);
        assertEquals(-5.0, ring.getMin(), 0);
        assertEquals(-2.0, ring.getMax(), 0);
    }
}
