package com.zalsano.pilotsfriend;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalsano.pilotsfriend.model.AltitudeModel;

/**
 * An Activity that allows the user to interactively adjust the indicated
 * altitude and the temperature, and see the resulting density altitude.
 * 
 * @see AltitudeView
 * 
 */
public class Altitude extends Activity implements AppConstants {

	private TextView tempValue;
	private TextView altimeterValue;
	private AltitudeView altitudeView;
	private AltitudeModel altitudeModel;
	private AltitudeView.AltitudeThread altitudeThread;

	private HorizontalSlider altimeterSlider;
	private HorizontalSlider densityAltSlider;
	private HorizontalSlider tempSlider;
	private TextView densityAltValue;

	/**
	 * Called when the activity is first created. Sets up the view hierarchy,
	 * including setting OnProgressChangeListeners for the sliders.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(this.getClass().getName(), "onCreate()");

		// Turn on the progress indicator
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setProgressBarVisibility(true);

		// Window features must be requested before content is set, so requestWindowFeature above
		// must run before setContentView or it throws.
		setContentView(R.layout.altitude_layout);

		// Create all the views, etc.
		createAltitudeView(savedInstanceState);
	}

	/*
	 * Get references to all the important  
	 * widgets contained in our altitude_layout.  
	 * Also set the OnProgressChangeListener for 
	 * each slider. After all the views are 
	 * created and initialized, start the thread.
	 */
	protected void createAltitudeView(Bundle savedInstanceState) {
		Log.d(this.getClass().getName(), "createAltitudeView()");

		// The thread is created by AltitudeView's two-argument constructor during inflation, so
		// these lookups depend on setContentView having run first.
		altitudeView = (AltitudeView) findViewById(R.id.altitude);
		altitudeThread = altitudeView.getThread();

		tempSlider = (HorizontalSlider) findViewById(R.id.temp_slider);
		tempValue = (TextView) findViewById(R.id.temp_value);
		tempSlider.setOnProgressChangeListener(new HorizontalSlider.OnProgressChangeListener() {
			
			public void onProgressChanged(View seekbar, int progress) {
				
				// Inside the listener this resolves to Activity.setProgress. It moves the window
				// progress indicator turned on in onCreate, not the slider.
				setProgress(progress);
				
				// The model must be updated before the text and updateOutput, because both read
				// it back from the view.
				altitudeView.setTemperature(progress);
				StringBuffer outText = new StringBuffer();
				outText.append("Temperature: ");
				outText.append(altitudeView.getTemperature());
				outText.append(DEGREE_SIGN);
				outText.append("C");
				tempValue.setText(outText.toString());
				
				HorizontalSlider.updateOutput(altitudeView, densityAltValue, densityAltSlider);
			}
		});
		
		altimeterSlider = (HorizontalSlider) findViewById(R.id.altimeter_slider);
		altimeterValue = (TextView) findViewById(R.id.altimeter_value);
		altimeterSlider.setOnProgressChangeListener(new HorizontalSlider.OnProgressChangeListener() {
		
			public void onProgressChanged(View seekbar, int progress) {
				
				setProgress(progress);
				
				StringBuffer outText = new StringBuffer();
				outText.append("Indicated Altitude: ");
				outText.append(progress);
				outText.append(" ft");
				altimeterValue.setText(outText.toString());
				
				// This follows the same order as the temperature slider: update the model, then
				// refresh the density altitude output.
				altitudeView.setAltimeter(progress);
				HorizontalSlider.updateOutput(altitudeView, densityAltValue, densityAltSlider);

			}
		});
		
		densityAltSlider = (HorizontalSlider) findViewById(R.id.dens_alt_slider);
		densityAltValue = (TextView) findViewById(R.id.dens_alt_value);
		densityAltSlider.setOnProgressChangeListener(new HorizontalSlider.OnProgressChangeListener() {

			public void onProgressChanged(View seekbar, int progress) {
				
				setProgress(progress);
				
				StringBuffer outText = new StringBuffer();
				outText.append("Density Altitude: ");
				outText.append(progress);
				outText.append(" ft");
				densityAltValue.setText(outText.toString());
				
				// AltitudeView is not updated from the density altitude slider.
			}
		});
		
		altitudeThread.doStart();
		
		Log.d(this.getClass().getName(), "altitudeThread started");

		// The bundle is null on a fresh launch and holds the saved state when the Activity is
		// recreated.
		if (savedInstanceState == null) {
			Log.w(this.getClass().getName(), "SIS is null");
		} else {
			altitudeThread.restoreState(savedInstanceState);
			Log.w(this.getClass().getName(), "SIS is nonnull");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This reaches the same thread object as altitudeThread, through the view.
		altitudeView.getThread().pause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// This runs after the superclass has saved view state into the same bundle.
		altitudeThread.saveState(outState);

		Log.w(this.getClass().getName(), "SIS called");
	}

	private void setAltitudeModel(AltitudeModel altitudeModel) {
		this.altitudeModel = altitudeModel;
	}

	/**
	 * A lazy getter.  If it was never set, create a default Model.
	 */
	private AltitudeModel getAltitudeModel() {
		
		if (altitudeModel == null) {
			altitudeModel = new AltitudeModel();
		}
			
		return altitudeModel;
	}
	

}
