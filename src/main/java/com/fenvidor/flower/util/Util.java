/*
 * One static helper scales degrees by π/180, so 90 gives about 1.5708.
 */
package com.fenvidor.flower.util;

public class Util {

    /**
     * Degrees to radians.
     */
    public static double toRadians(double degrees) {
        return degrees * Math.PI / 180;
    }
}
