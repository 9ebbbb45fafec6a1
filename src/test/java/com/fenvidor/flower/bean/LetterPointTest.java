/*
 * Checks LetterPoint.isWith with radius 30 around (100,100): points 22.4 px and 25 px away pass,
 * while 31 px and 35.4 px fail, so the test is straight-line distance, not a per-axis box.
 */
package com.fenvidor.flower.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LetterPointTest {

    @Test
    public void isWithIsATouchWithinTheRadius() {
        LetterPoint p = new LetterPoint(100, 100, "A");
        assertTrue(p.isWith(p, 120, 110, 30));
        assertTrue(p.isWith(p, 100, 75, 30));
        assertFalse(p.isWith(p, 100, 131, 30));
        assertFalse(p.isWith(p, 125, 125, 30));
    }
}
