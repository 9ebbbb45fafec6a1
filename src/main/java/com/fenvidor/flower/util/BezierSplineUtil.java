package com.fenvidor.flower.util;

import android.graphics.PointF;

/**
 * Control points of a smooth open Bezier spline through the knots: segment i runs from knot i to
 * knot i + 1 with the first and second control points i. The curve has continuous first and
 * second derivatives at the inner knots and zero second derivative at both ends.
 */
public class BezierSplineUtil {

    /**
     * Returns {first control points, second control points}, each one shorter than knots. Two
     * knots give a straight segment with its control points at one and two thirds.
     */
    public static PointF[][] getCurveControlPoints(PointF[] knots) {
        int n = knots.length - 1;
        PointF[] firstControlPoints = new PointF[n];
        PointF[] secondControlPoints = new PointF[n];
        if (n == 1) {
            firstControlPoints[0] = new PointF((2 * knots[0].x + knots[1].x) / 3, (2 * knots[0].y + knots[1].y) / 3);
            secondControlPoints[0] = new PointF(2 * firstControlPoints[0].x - knots[0].x,
                    2 * firstControlPoints[0].y - knots[0].y);
            return new PointF[][]{firstControlPoints, secondControlPoints};
        }

        // Right-hand sides of the system for the first control points:
        // 2 P[0] + P[1] = K[0] + 2 K[1]
        // P[i - 1] + 4 P[i] + P[i + 1] = 4 K[i] + 2 K[i + 1]
        // 2 P[n - 2] + 7 P[n - 1] = 8 K[n - 1] + K[n]
        float[] rhsX = new float[n];
        float[] rhsY = new float[n];
        rhsX[0] = knots[0].x + 2 * knots[1].x;
        rhsY[0] = knots[0].y + 2 * knots[1].y;
        for (int i = 1; i < n - 1; i++) {
            rhsX[i] = 4 * knots[i].x + 2 * knots[i + 1].x;
            rhsY[i] = 4 * knots[i].y + 2 * knots[i + 1].y;
        }
        rhsX[n - 1] = 8 * knots[n - 1].x + knots[n].x;
        rhsY[n - 1] = 8 * knots[n - 1].y + knots[n].y;

        float[] x = solve(rhsX);
        float[] y = solve(rhsY);

        for (int i = 0; i < n; i++) {
            firstControlPoints[i] = new PointF(x[i], y[i]);
            if (i < n - 1) {
                secondControlPoints[i] = new PointF(2 * knots[i + 1].x - x[i + 1], 2 * knots[i + 1].y - y[i + 1]);
            } else {
                secondControlPoints[i] = new PointF((knots[n].x + x[n - 1]) / 2, (knots[n].y + y[n - 1]) / 2);
            }
        }
        return new PointF[][]{firstControlPoints, secondControlPoints};
    }

    /**
     * Solves the tridiagonal system above (diagonal 2, 4, ..., 4, 7; 1 above the diagonal; 1
     * below it except 2 in the last row) by forward elimination and back substitution.
     */
    private static float[] solve(float[] rhs) {
        int n = rhs.length;
        float[] x = new float[n];
        float[] tmp = new float[n];
        float b = 2;
        x[0] = rhs[0] / b;
        for (int i = 1; i < n; i++) {
            float below = i < n - 1 ? 1 : 2;
            float diagonal = i < n - 1 ? 4 : 7;
            tmp[i] = 1 / b;
            b = diagonal - below * tmp[i];
            x[i] = (rhs[i] - below * x[i - 1]) / b;
        }
        for (int i = n - 2; i >= 0; i--) {
            x[i] -= tmp[i + 1] * x[i + 1];
        }
        return x;
    }
}
