/*
 * Numeric checks of AltitudeModel. They cover temperature conversions and the standard atmosphere
 * helpers, density altitude across a few temperature and altimeter settings, and roundNum's
 * rounding to a given number of places.
 */
package com.zalsano.pilotsfriend.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AltitudeModelTest {

	@Test
	public void temperatureConversions() {
		AltitudeModel model = new AltitudeModel(29.92, 15);
		// 15°C is 59°F, −40 is the same value on both scales, and 212°F is 100°C.
		assertEquals(59.0, model.getTempF(), 1e-9);
		model.setTempF(-40);
		assertEquals(-40.0, model.getTempC(), 1e-9);
		model.setTempF(212);
		assertEquals(100.0, model.getTempC(), 1e-9);
		assertEquals(288.15, AltitudeModel.getKelvin(15), 1e-9);
		assertEquals(15.0, AltitudeModel.getCelsius(288.15), 1e-9);
		// Standard temperature falls from 15°C to 8.5°C at 1000 ft, which is a drop of 6.5 degrees
		// for that thousand feet.
		assertEquals(8.5, AltitudeModel.getStandardTemp(1000), 1e-9);
		assertEquals(29.92126, AltitudeModel.getPressureAlt(29.92126), 1e-9);
	}

	@Test
	public void densityAltitudeFollowsTemperatureAndPressure() {
		// A standard day gives about field level; heat raises it, cold and high pressure lower it.
		assertEquals(18.0, new AltitudeModel(29.92, 15).getDensityAlt(), 0);
		assertEquals(1742.0, new AltitudeModel(29.92, 30).getDensityAlt(), 0);
		assertEquals(-1820.0, new AltitudeModel(29.92, 0).getDensityAlt(), 0);
		// At 0°C, raising the altimeter from 29.92 to 30 lowers the density altitude from −1820 to
		// −1913 ft.
		assertEquals(-1913.0, new AltitudeModel(30, 0).getDensityAlt(), 0);
		// The arguments only go to the log: the model's own altimeter and temperature count.
		assertEquals(18.0, new AltitudeModel(29.92, 15).getDensityAlt(5000, 40), 0);
	}

	@Test
	public void roundNumRoundsOnlyPastThePlacesAllowed() {
		AltitudeModel model = new AltitudeModel();
		// With three places, 2.3651 becomes 2.365 and 2.3629 becomes 2.363, while 2.36 already has
		// fewer places and passes through unchanged.
		assertEquals(2.365, model.roundNum(2.3651, 3), 0);
		assertEquals(2.363, model.roundNum(2.3629, 3), 0);
		assertEquals(2.36, model.roundNum(2.36, 3), 0);
		assertEquals(3.0, model.roundNum(2.5, 0), 0);
		// A half rounds upward, so 2.5 with no places gives 3, and −2.5 with −1 places comes out
		// as −2.
		assertEquals(-2.0, model.roundNum(-2.5, -1), 0);
	}
}
