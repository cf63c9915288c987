/*
 * Robolectric tests for the crosswind screen. Wind speed, direction and runway are changed by
 * button clicks, keys and compass touches, and are checked through the three value labels. The
 * drawing surface is brought up through ShadowDrawingSurfaceView, so the compass and the component
 * boxes can be read off the canvas history. One test forces a key press while the drawing thread
 * is mid-redraw to show that the two do not deadlock. Another recreates the activity to show that
 * the state survives.
 */
package com.zalsano.pilotsfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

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
public class CrosswindTest {

	private ActivityController<Crosswind> controller;
	private Crosswind activity;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(Crosswind.class).setup();
		activity = controller.get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Compares the labels as displayed strings, which includes the degree sign, the zero-padded
	 * direction and the space-padded runway number.
	 */
	private void assertValues(String speed, String dir, String runway) {
		assertEquals(speed, text(R.id.wind_speed_value));
		assertEquals(dir, text(R.id.wind_dir_value));
		assertEquals(runway, text(R.id.runway_value));
	}

	/**
	 * performClick goes through the listener that Crosswind sets on each button, just as a tap
	 * would.
	 */
	private void click(int id, int times) {
		for (int i = 0; i < times; i++) {
			activity.findViewById(id).performClick();
		}
	}

	private CrosswindView view() {
		return (CrosswindView) activity.findViewById(R.id.crosswind);
	}

	/** The device's surface comes up 480 x 480, so the compass is centred at 240, 240 with radius 220. */
	private ShadowCanvas surface() throws InterruptedException {
		// create fires the surface callbacks, join waits for the drawing thread to end, and redraw
		// then draws the current values once more so the returned canvas is up to date.
		ShadowDrawingSurfaceView.CanvasHolder holder = (ShadowDrawingSurfaceView.CanvasHolder) view().getHolder();
		holder.create(480, 480);
		view().getThread().join();
		view().getThread().redraw();
		return shadowOf(holder.canvas);
	}

	private void touch(int action, double x, double y) {
		view().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (float) x, (float) y, 0));
	}

	/** Touches the compass at the given angle clockwise from its top and distance from its centre. */
	private void touchAt(int action, double angle, double distance) {
		// Converts polar to screen coordinates with y growing downward. For example, angle 90 at
		// distance 225 gives x = 240 + 225 = 465 and y = 240 - 0 = 240, which is right of centre
		// and just outside the 220 ring.
		touch(action, 240 + distance * Math.sin(Math.toRadians(angle)),
				240 - distance * Math.cos(Math.toRadians(angle)));
	}

	@Test
	public void freshStartShowsDefaults() {
		assertValues("20 kt", "360\u00B0", "36");
	}

	@Test
	public void buttonsChangeWindAndRunway() {
		click(R.id.inc_wind_speed_button, 2);
		click(R.id.dec_wind_speed_button, 1);
		click(R.id.inc_wind_dir_button, 1);
		click(R.id.inc_runway_button, 1);
		// Two increments and one decrement bring the speed to 21. One step past 360 wraps the
		// direction to 001 and wraps runway 36 to 1, shown space-padded.
		assertValues("21 kt", "001\u00B0", " 1");

		click(R.id.dec_wind_dir_button, 2);
		click(R.id.dec_runway_button, 2);
		// Two steps down from 001 pass through 360 to 359, and two steps down from runway 1 pass
		// through 36 to 35.
		assertValues("21 kt", "359\u00B0", "35");
	}

	@Test
	public void dpadAndVolumeKeysChangeWindAndRunway() {
		int[] keys = { KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_VOLUME_UP };
		for (int key : keys) {
			// Each key is sent straight to the view, and onKeyDown returning true shows the view
			// consumed it.
			assertTrue(view().onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
		}
		assertValues("21 kt", "001\u00B0", " 1");

		keys = new int[] { KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
				KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_VOLUME_DOWN };
		for (int key : keys) {
			// These keys go through the activity's dispatch rather than straight to the view, so
			// they must reach the view by normal key routing.
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		}
		// Starting from 21 kt, 001 and runway 1, the counts show that volume down took off one
		// knot and the paired D-pad keys took two steps each off the direction and the runway.
		assertValues("20 kt", "359\u00B0", "35");
	}

	@Test
	public void backKeyOnTheCompassLeavesTheScreen() {
		// The compass must hold focus so that the back key is offered to it first.
		assertTrue(view().requestFocus());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The activity finishing shows that the view let the back key through.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void keyDuringTheFirstRedrawDoesNotDeadlock() throws InterruptedException {
		final CrosswindView.CrosswindThread drawing = view().getThread();
		final Object holder = view().getHolder();
		Thread key = new Thread() {
			@Override
			public void run() {
				// Holding the holder's monitor while starting the drawing thread is what leaves
				// that thread stuck at this lock partway through its redraw.
				synchronized (holder) {
					// The drawing thread starts its redraw and stops at the lock this thread holds.
					drawing.start();
					// A thread is BLOCKED only while it waits for a monitor, so this loop spins
					// until the drawing thread is parked on the holder's lock.
					while (drawing.getState() != Thread.State.BLOCKED) {
						Thread.yield();
					}
					// The key is handled while the redraw is stuck. If doKeyDown needed anything
					// the drawing thread holds, this thread would never leave the synchronized
					// block.
					drawing.doKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
				}
			}
		};
		// Both threads are daemons, so a deadlocked pair cannot keep the test JVM alive.
		drawing.setDaemon(true);
		key.setDaemon(true);
		key.start();
		// The wait lasts at most five seconds, and a thread still alive after that counts as a
		// deadlock.
		key.join(5000);
		assertFalse(key.isAlive());
	}

	@Test
	public void touchingRingAndDraggingArrowSetWind() throws InterruptedException {
		surface();
		touchAt(MotionEvent.ACTION_DOWN, 90, 225);
		touchAt(MotionEvent.ACTION_UP, 90, 225);
		// Touching the ring at 90° sets the direction to 090 and leaves the speed and the runway
		// unchanged.
		assertValues("20 kt", "090\u00B0", "36");

		// The arrow now stands on the ring at 90 degrees: dragging it along the ring turns it.
		touchAt(MotionEvent.ACTION_DOWN, 90, 220);
		touchAt(MotionEvent.ACTION_MOVE, 100, 220);
		touchAt(MotionEvent.ACTION_MOVE, 120, 220);
		touchAt(MotionEvent.ACTION_UP, 120, 220);
		assertValues("20 kt", "120\u00B0", "36");

		// Dragging it toward the centre adds a knot a move, outward takes one off.
		touchAt(MotionEvent.ACTION_DOWN, 120, 220);
		// Starting from 20 kt, the moves to 200, 190 and 180 each go inward and add a knot,
		// reaching 23. The move to 185 goes outward and takes one off, so the result is 22.
		touchAt(MotionEvent.ACTION_MOVE, 120, 200);
		touchAt(MotionEvent.ACTION_MOVE, 120, 190);
		touchAt(MotionEvent.ACTION_MOVE, 120, 180);
		touchAt(MotionEvent.ACTION_MOVE, 120, 185);
		touchAt(MotionEvent.ACTION_UP, 120, 185);
		assertValues("22 kt", "120\u00B0", "36");
	}

	@Test
	public void redrawShowsCompassArrowNorthAndComponents() throws InterruptedException {
		ShadowCanvas canvas = surface();
		canvas.resetCanvasHistory();
		// A down at 60° sets the wind to 060, and the assertions below read the history of what
		// was drawn after the reset.
		touchAt(MotionEvent.ACTION_DOWN, 60, 220);

		assertEquals(220f, canvas.getDrawnCircle(0).radius, 0);
		assertTrue(canvas.getDescription().contains("Bitmap"));
		// This redraw draws three paths.
		assertEquals(3, canvas.getPathPaintHistoryCount());
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			texts.add(canvas.getDrawnTextEvent(i).text);
		}
		// 20 kt at 60° off runway 36 splits into 20·sin 60 ≈ 17 of crosswind and 20·cos 60 = 10 of
		// headwind, the same figures as in the model test.
		assertEquals(List.of("Crosswind", "17", "Headwind", "10", "N"), texts);
		// Wind from the right puts the crosswind box right of the centre, the headwind box above it.
		assertTrue(canvas.getDrawnRoundRect(0).left > 240);
		assertTrue(canvas.getDrawnRoundRect(1).top < 240);
	}

	@Test
	public void recreationKeepsWindAndRunway() {
		click(R.id.dec_wind_speed_button, 5);
		click(R.id.inc_wind_dir_button, 45);
		click(R.id.dec_runway_button, 9);

		activity = controller.recreate().get();

		// 20 − 5 = 15 kt, 360 plus 45 steps wraps to 045, and runway 36 − 9 = 27. All three come
		// back after recreation.
		assertValues("15 kt", "045\u00B0", "27");
	}
}
