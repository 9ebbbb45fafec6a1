/*
 * Has one instance method whose body is empty; calling it does nothing.
 */
package com.fenvidor.flower.util;

public class TestUtil {

    public void testMaxVHLevel() {
    }
}
