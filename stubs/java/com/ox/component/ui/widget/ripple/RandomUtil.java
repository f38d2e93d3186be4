/*
 * Stand-in for the component library's random helper (not served by any registry).
 */
package com.ox.component.ui.widget.ripple;

import java.util.Random;

public class RandomUtil {

    private static final Random random = new Random();

    /** 0 (inclusive) to bound (exclusive). */
    public static int nextInt(int bound) {
        return random.nextInt(bound);
    }

    /** from (inclusive) to to (exclusive). */
    public static int nextInt(int from, int to) {
        return from + random.nextInt(to - from);
    }
}
