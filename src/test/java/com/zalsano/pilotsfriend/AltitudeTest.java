/*
 * Robolectric tests for the altitude screen. Sliders are driven by synthetic touches, and the
 * labels, bars and AltitudeView values they update are checked. The drawing surface is brought up
 * through ShadowDrawingSurfaceView so that drawn rectangles can be counted. The activity is also
 * recreated to show that temperature and altimeter survive. setUp gives each test a fresh activity
 * that has already been created, started and resumed.
 */
package com.zalsano.pilotsfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawingSurfaceView.class)
public class AltitudeTest {

	private ActivityController<Altitude> controller;
	private Altitude activity;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(Altitude.class).setup();
		activity = controller.get();
	}

	/** Touches the slider where its given progress lies. */
	static void slide(HorizontalSlider slider, int progress) {
		// Maps progress onto x inside the slider's 2-pixel padding on each side. For a 204-pixel
		// slider with a maximum of 100, progress 15 gives 2 + 200 × 15 / 100 = 32. Dividing by a
		// float keeps small fractions from truncating to 0.
		float x = 2 + (slider.getWidth() - 4) * progress / (float) slider.getMax();
		// A single ACTION_DOWN is enough, because the slider test shows that a down event already
		// reports progress.
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private AltitudeView view() {
		return (AltitudeView) activity.findViewById(R.id.altitude);
	}

	@Test
	public void temperatureSliderShowsTemperatureAndDensityAltitude() {
		slide((HorizontalSlider) activity.findViewById(R.id.temp_slider), 15);

		assertEquals("Temperature: 15.0\u00B0C", text(R.id.temp_value));
		// 18 ft is the same figure the model test gets for 29.92 and 15°C, and the density bar's
		// progress follows it in feet.
		assertEquals("Density Altitude: 18.0 ft", text(R.id.dens_alt_value));
		assertEquals(18, ((ProgressBar) activity.findViewById(R.id.dens_alt_slider)).getProgress());
	}

	@Test
	public void altimeterSliderShowsAltitudeAndDensityAltitude() {
		slide((HorizontalSlider) activity.findViewById(R.id.altimeter_slider), 30);

		assertEquals("Indicated Altitude: 30 ft", text(R.id.altimeter_value));
		assertEquals(30.0, view().getAltimeter(), 0);
		// -1913 ft equals the model test's result for altimeter 30 and temperature 0.
		assertEquals("Density Altitude: -1913.0 ft", text(R.id.dens_alt_value));
	}

	@Test
	public void densityAltitudeSliderShowsItsValue() {
		slide((HorizontalSlider) activity.findViewById(R.id.dens_alt_slider), 40);

		assertEquals("Density Altitude: 40 ft", text(R.id.dens_alt_value));
	}

	@Test
	public void surfaceGetsBackgroundAndMark() throws InterruptedException {
		// The cast works because the shadow replaces getHolder. create fires surfaceCreated and
		// then surfaceChanged with the given size.
		ShadowDrawingSurfaceView.CanvasHolder holder = (ShadowDrawingSurfaceView.CanvasHolder) view().getHolder();
		holder.create(480, 320);
		// Joining waits until the drawing thread has ended, so all of its drawing is on the canvas
		// before the canvas is inspected.
		view().getThread().join();

		ShadowCanvas canvas = shadowOf(holder.canvas);
		assertTrue(canvas.getDescription(), canvas.getDescription().contains("Bitmap"));
		// At this point exactly one rectangle, the mark, has been drawn.
		assertEquals(1, canvas.getRectPaintHistoryCount());
		assertEquals(10f, canvas.getDrawnRect(0).left, 0);
		assertEquals(50f, canvas.getDrawnRect(0).bottom, 0);

		// Leaving the app and coming back destroys the surface and creates it again.
		view().surfaceDestroyed(holder);
		holder.create(480, 320);
		// The shadow canvas keeps its history across the surface cycle, so a count of two shows
		// that the mark was drawn again after re-creation.
		assertEquals(2, canvas.getRectPaintHistoryCount());
	}

	@Test
	public void recreationKeepsTemperatureAndAltimeter() {
		slide((HorizontalSlider) activity.findViewById(R.id.temp_slider), 25);
		slide((HorizontalSlider) activity.findViewById(R.id.altimeter_slider), 28);

		// recreate goes through saving and restoring instance state, so the two values can only
		// come back through the saved bundle.
		activity = controller.recreate().get();

		assertEquals(25.0, view().getTemperature(), 0);
		assertEquals(28.0, view().getAltimeter(), 0);
	}
}
