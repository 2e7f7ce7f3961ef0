/*
 * Picks random integers from one shared Random.
 */
package app.common;

import java.util.Random;

public final class RandomUtils {
	public static final Random random = new Random();
	
	/**
	 * Empty ranges return start; for start 2, end 5 and p 0.5, the result is (int)(3*0.5+2) = 3.
	 */
	public static int randomInRange(int start, int end) {
		if (start >= end) return start;
		float p = random.nextFloat();
		int t = end - start;
		t = (int) (t * p + start);
		return t;
	}
}
