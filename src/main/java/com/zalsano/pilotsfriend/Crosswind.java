/*
 * Builds the crosswind screen. It wires the layout's three value labels and a status label into
 * CrosswindView, and it routes six plus and minus buttons to the view's increment and decrement
 * methods. It also drives the view's drawing thread through the activity lifecycle. The thread is
 * started first, then given any saved wind and runway, and only then does the view refresh its
 * labels. On onPause the thread is paused, and on onSaveInstanceState it writes its state into the
 * bundle that a recreated activity restores from.
 */
package com.zalsano.pilotsfriend;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/**
 * An Activity that allows the user to interactively adjust the wind speed,
 * the wind direction and the runway, and see the resulting headwind and
 * crosswind components.
 * 
 * @see CrosswindView
 * 
 */
public class Crosswind extends Activity {

	/**
	 * Kept in a field so the button listener and the lifecycle callbacks can reach the view; it is
	 * null until createCrosswindView has run.
	 */
	private CrosswindView crosswindView;
	/**
	 * The view's drawing thread, fetched once; onPause and onSaveInstanceState act on it, and
	 * onCreate always sets it before either can be called.
	 */
	private CrosswindView.CrosswindThread crosswindThread;

	/**
	 * Each label goes both to the view as its display target and to the matching increment or
	 * decrement call, so both paths write to the same TextView.
	 */
	private TextView windSpeedValue;
	private TextView windDirValue;
	private TextView runwayValue;

	/**
	 * Called when the activity is first created. Sets up the view hierarchy,
	 * including setting OnClickListeners for the plus and minus buttons.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(this.getClass().getName(), "onCreate()");

		setContentView(R.layout.crosswind_layout);

		// Create all the views, etc.
		createCrosswindView(savedInstanceState);
	}

	/*
	 * Get references to all the important widgets contained in our
	 * crosswind_layout, hand the text views to the CrosswindView and set the
	 * OnClickListener for each button. Then set the thread's defaults, or the
	 * saved state, and show them.
	 */
	protected void createCrosswindView(Bundle savedInstanceState) {
		Log.d(this.getClass().getName(), "createCrosswindView()");

		crosswindView = (CrosswindView) findViewById(R.id.crosswind);
		crosswindThread = crosswindView.getThread();

		windSpeedValue = (TextView) findViewById(R.id.wind_speed_value);
		windDirValue = (TextView) findViewById(R.id.wind_dir_value);
		runwayValue = (TextView) findViewById(R.id.runway_value);
		crosswindView.setWindSpeedText(windSpeedValue);
		crosswindView.setWindDirText(windDirValue);
		crosswindView.setRunwayText(runwayValue);
		crosswindView.setStatusText((TextView) findViewById(R.id.text));

		// One listener serves all six buttons and picks the action by view id; a click from any id
		// not in the switch does nothing.
		View.OnClickListener buttonListener = new View.OnClickListener() {

			public void onClick(View button) {
				switch (button.getId()) {
				case R.id.inc_wind_speed_button:
					crosswindView.incrementWindSpeed(windSpeedValue);
					break;
				case R.id.dec_wind_speed_button:
					crosswindView.decrementWindSpeed(windSpeedValue);
					break;
				case R.id.inc_wind_dir_button:
					crosswindView.incrementWindDir(windDirValue);
					break;
				case R.id.dec_wind_dir_button:
					crosswindView.decrementWindDir(windDirValue);
					break;
				case R.id.inc_runway_button:
					crosswindView.incrementRunwayHeading(runwayValue);
					break;
				case R.id.dec_runway_button:
					crosswindView.decrementRunwayHeading(runwayValue);
					break;
				}
			}
		};
		for (int id : new int[] { R.id.inc_wind_speed_button, R.id.dec_wind_speed_button,
				R.id.inc_wind_dir_button, R.id.dec_wind_dir_button,
				R.id.inc_runway_button, R.id.dec_runway_button }) {
			findViewById(id).setOnClickListener(buttonListener);
		}

		// The thread is started before restoreState is called, so any restore acts on a thread
		// that has already been started.
		crosswindThread.doStart();

		// The bundle is null on a fresh launch and holds the saved state when the Activity is
		// recreated.
		if (savedInstanceState == null) {
			Log.w(this.getClass().getName(), "SIS is null");
		} else {
			crosswindThread.restoreState(savedInstanceState);
			Log.w(this.getClass().getName(), "SIS is nonnull");
		}
		// This comes after both doStart and restoreState, so the labels show the restored values
		// on recreation and the starting ones otherwise.
		crosswindView.updateValues();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// super.onPause is called first, as the platform requires, and then the pause is handed on
		// to the drawing thread.
		crosswindThread.pause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The thread writes its own values into outState; createCrosswindView reads them back
		// through restoreState whenever the bundle it receives is non-null.
		crosswindThread.saveState(outState);
		Log.w(this.getClass().getName(), "SIS called");
	}

}
