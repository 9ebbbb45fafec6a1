/*
 * Checks two helpers: DateTimeUtil.isSameDay under a fixed default time zone, and
 * BezierSplineUtil.getCurveControlPoints, whose result holds the first control points at index 0
 * and the second ones at index 1, one of each per segment.
 */
package com.fenvidor.flower.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    @Test
    public void isSameDayFollowsTheLocalCalendarDay() {
        // The default zone is process-wide, so it is saved here and put back in finally; at()
        // builds its times in whatever zone is the default when it is called.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // Times one minute either side of midnight must differ; the same month and day a year
            // apart must differ too, so the year is compared as well.
            assertFalse(DateTimeUtil.isSameDay(at(2023, 5, 10, 23, 59), at(2023, 5, 11, 0, 1)));
            assertTrue(DateTimeUtil.isSameDay(at(2023, 5, 11, 0, 1), at(2023, 5, 11, 23, 59)));
            assertFalse(DateTimeUtil.isSameDay(at(2023, 0, 1, 12, 0), at(2024, 0, 1, 12, 0)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void twoKnotsGiveAStraightSegmentAtThirds() {
        // With two knots the single segment is a straight line whose controls sit at one and two
        // thirds of it: (0,0) to (3,6) gives (1,2) and (2,4).
        PointF[][] c = BezierSplineUtil.getCurveControlPoints(new PointF[]{new PointF(0, 0), new PointF(3, 6)});
        assertEquals(1, c[0].length);
        near(new PointF(1, 2), c[0][0]);
        near(new PointF(2, 4), c[1][0]);
    }

    /** Mirrored control points (C1), equal second derivatives (C2) at inner knots, none at the ends. */
    @Test
    public void curveIsSmoothAtInnerKnots() {
        PointF[][] sets = {
                {new PointF(0, 0), new PointF(100, 50), new PointF(40, 200)},
                {new PointF(10, 10), new PointF(90, 30), new PointF(160, 140), new PointF(60, 220), new PointF(0, 100)}};
        for (PointF[] k : sets) {
            int n = k.length - 1;
            PointF[] f = BezierSplineUtil.getCurveControlPoints(k)[0];
            PointF[] s = BezierSplineUtil.getCurveControlPoints(k)[1];
            assertEquals(n, f.length);
            assertEquals(n, s.length);
            for (int i = 0; i < n - 1; i++) {
                // C1: each inner knot is the midpoint of the incoming segment's second control and
                // the outgoing segment's first control.
                near(k[i + 1], new PointF((f[i + 1].x + s[i].x) / 2, (f[i + 1].y + s[i].y) / 2));
                // C2: segment i ends with second derivative proportional to f[i]-2s[i]+k[i+1], and
                // segment i+1 starts with k[i+1]-2f[i+1]+s[i+1]; equating them cancels k[i+1].
                near(new PointF(f[i].x - 2 * s[i].x, f[i].y - 2 * s[i].y),
                        new PointF(s[i + 1].x - 2 * f[i + 1].x, s[i + 1].y - 2 * f[i + 1].y));
            }
            // Natural ends: k[0]-2f[0]+s[0]=0 and f[n-1]-2s[n-1]+k[n]=0, each rearranged to give
            // back its end knot.
            near(new PointF(2 * f[0].x - s[0].x, 2 * f[0].y - s[0].y), k[0]);
            near(new PointF(2 * s[n - 1].x - f[n - 1].x, 2 * s[n - 1].y - f[n - 1].y), k[n]);
        }
    }

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so each time falls on an exact minute; month is
        // zero-based, as in Calendar.
        c.clear();
        c.set(year, month, day, hour, minute);
        return c.getTimeInMillis();
    }

    private static void near(PointF expected, PointF actual) {
        // Points are compared per axis within 0.01 to allow for float rounding.
        assertEquals(expected.x, actual.x, 0.01);
        assertEquals(expected.y, actual.y, 0.01);
    }
}
