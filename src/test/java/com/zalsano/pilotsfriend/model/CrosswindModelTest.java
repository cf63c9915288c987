/*
 * Plain JUnit checks of CrosswindModel that run without the Android runtime. They cover the limits
 * and wrap-around for wind speed, wind direction and runway heading, and the relative angle
 * between wind and runway. They also cover the headwind and crosswind components, including their
 * signs.
 */
package com.zalsano.pilotsfriend.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CrosswindModelTest {

	@Test
	public void windSpeedIsClampedToZeroAndMaximum() {
		CrosswindModel model = new CrosswindModel();
		model.setWindSpeed(75);
		// 75 clamps to 60, and incrementing from the maximum leaves the speed there; −5 and
		// decrementing from 0 hold at 0 the same way.
		assertEquals(60.0, model.getWindSpeed(), 0);
		model.incrementWindSpeed();
		assertEquals(60.0, model.getWindSpeed(), 0);
		model.setWindSpeed(-5);
		assertEquals(0.0, model.getWindSpeed(), 0);
		model.decrementWindSpeed();
		assertEquals(0.0, model.getWindSpeed(), 0);
	}

	@Test
	public void windDirectionWrapsAndShowsNorthAs360() {
		CrosswindModel model = new CrosswindModel();
		model.setWindDir(0);
		// 0 is stored as 360 so that north reads 360. One step up wraps to 1, and one step down
		// from 1 goes back to 360.
		assertEquals(360.0, model.getWindDir(), 0);
		model.incrementWindDir();
		assertEquals(1.0, model.getWindDir(), 0);
		model.decrementWindDir();
		assertEquals(360.0, model.getWindDir(), 0);
		model.setWindDir(725.4);
		// Two full turns are removed from 725.4 to leave 5.4, which is kept as 5, so directions
		// are whole degrees.
		assertEquals(5.0, model.getWindDir(), 0);
	}

	@Test
	public void runwayHeadingStaysOnTensAndWraps() {
		CrosswindModel model = new CrosswindModel();
		model.setRunwayHeading(274);
		// Headings round to the nearest ten, so 274 goes down to 270 and 275 goes up to 280. The
		// runway number is the heading divided by ten.
		assertEquals(270.0, model.getRunwayHeading(), 0);
		assertEquals(27, model.getRunwayNumber());
		model.setRunwayHeading(275);
		assertEquals(280.0, model.getRunwayHeading(), 0);
		model.setRunwayHeading(360);
		model.incrementRunwayHeading();
		// Steps are ten degrees, so 360 + 10 wraps to 10, and 10 − 10 returns to 360 rather than
		// 0.
		assertEquals(10.0, model.getRunwayHeading(), 0);
		model.decrementRunwayHeading();
		assertEquals(360.0, model.getRunwayHeading(), 0);
		assertEquals(36, model.getRunwayNumber());
	}

	@Test
	public void relativeAngleIsMeasuredFromTheRunway() {
		CrosswindModel model = new CrosswindModel(10, 10, 350);
		// The relative angle is wind minus runway, brought into 0..360. For example, 10 − 350 =
		// −340 becomes 20, and 340 − 350 = −10 becomes 350.
		assertEquals(20.0, model.getRelativeAngle(), 0);
		model.setWindDir(340);
		assertEquals(350.0, model.getRelativeAngle(), 0);
		model.setRelativeAngle(30);
		// setRelativeAngle adds the runway back: 350 + 30 = 380, which wraps to 20.
		assertEquals(20.0, model.getWindDir(), 0);
	}

	@Test
	public void componentsAndSides() {
		CrosswindModel model = new CrosswindModel(20, 60, 360);
		// 20 kt at 60° off the runway gives 20·cos 60 = 10 of headwind and 20·sin 60 ≈ 17.3 of
		// crosswind, which is kept as 17.
		assertEquals(10.0, model.getHeadwindComponent(), 0);
		assertEquals(17.0, model.getCrosswindComponent(), 0);
		assertTrue(model.isHeadwind());
		assertTrue(model.isRight());
		assertEquals(1, model.getCrosswindDirection());

		// From the left and behind: 20 kt from 150 on runway 27.
		model = new CrosswindModel(20, 150, 270);
		// 150 − 270 gives a relative angle of 240°. Then 20·cos 240 = −10 and 20·sin 240 ≈ −17.3,
		// kept as −17. Negative signs mean a tailwind and a wind from the left, and the direction
		// methods return −1 for them.
		assertEquals(-10.0, model.getHeadwindComponent(), 0);
		assertEquals(-17.0, model.getCrosswindComponent(), 0);
		assertTrue(model.isTailwind());
		assertTrue(model.isLeft());
		assertEquals(-1, model.getHeadwindDirection());
		assertEquals(-1, model.getCrosswindDirection());

		// Straight down the runway there is no crosswind, which counts as right.
		model = new CrosswindModel(15, 90, 90);
		assertEquals(15.0, model.getHeadwindComponent(), 0);
		assertEquals(0.0, model.getCrosswindComponent(), 0);
		assertFalse(model.isLeft());
	}
}
