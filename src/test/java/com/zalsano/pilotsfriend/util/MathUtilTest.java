/*
 * Checks MathUtil's two angle helpers. clockwiseAngleBetweenLines is measured against a reference
 * line pointing up the screen, and angleBetweenLines gives the unsigned angle between two lines
 * drawn from a shared first point.
 */
package com.zalsano.pilotsfriend.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MathUtilTest {

	/** Degrees clockwise on the screen (y grows down) from straight up to the given point. */
	private static double clockwise(double x, double y) {
		// Both lines start at the origin, and the first runs to (0, −10), which is straight up
		// because y grows downward.
		return Math.toDegrees(MathUtil.clockwiseAngleBetweenLines(0, 0, 0, -10, x, y));
	}

	@Test
	public void clockwiseAngleCoversTheWholeCircle() {
		assertEquals(0, clockwise(0, -5), 1e-9);
		// In screen coordinates, (10, −10) is up and to the right, 45° clockwise. (−10, −10) gives
		// 315, so the result covers the full 0..360 range instead of folding at 180.
		assertEquals(45, clockwise(10, -10), 1e-9);
		assertEquals(90, clockwise(10, 0), 1e-9);
		assertEquals(180, clockwise(0, 10), 1e-9);
		assertEquals(270, clockwise(-10, 0), 1e-9);
		assertEquals(315, clockwise(-10, -10), 1e-9);
	}

	@Test
	public void angleBetweenLinesIsTheSmallerAngle() {
		assertEquals(0, MathUtil.angleBetweenLines(1, 1, 4, 5, 4, 5), 0);
		// From (1, 1), one line runs to (1, 5) and the other to (−3, 1), so they meet at a right
		// angle.
		assertEquals(Math.PI / 2, MathUtil.angleBetweenLines(1, 1, 1, 5, -3, 1), 1e-9);
		// Lines in opposite directions give π, the largest value this helper returns in these
		// cases.
		assertEquals(Math.PI, MathUtil.angleBetweenLines(0, 0, 2, 0, -3, 0), 1e-9);
	}
}
