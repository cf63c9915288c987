/*
 * Exercises HorizontalSlider directly. A laid-out slider is touched at known x positions and every
 * progress value it reports is recorded. Setters show that the maximum is fixed and that getValue
 * scales progress into the min-to-max value range. The static updateOutput is shown writing an
 * AltitudeView's density altitude to a label and to a horizontal ProgressBar.
 */
package com.zalsano.pilotsfriend;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HorizontalSliderTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void touchMapsToProgressAndClampsToTheBar() {
		// Built with no attributes, so the slider keeps its default maximum.
		HorizontalSlider slider = new HorizontalSlider(context, null);
		// 204 pixels less 2 of padding each side leave 200 to slide over.
		slider.layout(0, 0, 204, 10);
		final List<Integer> heard = new ArrayList<Integer>();
		slider.setOnProgressChangeListener(new HorizontalSlider.OnProgressChangeListener() {
			public void onProgressChanged(View seekbar, int progress) {
				heard.add(progress);
			}
		});

		// x = 102 lies (102 − 2) / 200 = half way along the track, which gives 50. The positions
		// −20 and 302 fall off either end and clamp to 0 and 100.
		float[] xs = { 102, -20, 302 };
		for (float x : xs) {
			slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
		}
		// (52 − 2) / 200 is a quarter of the track, so this move reports 25.
		slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 52, 1, 0));
		slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 180, 1, 0));

		// The ACTION_UP at 180 is never reported and leaves progress at 25, so only the down and
		// move events above set progress.
		assertEquals(List.of(50, 0, 100, 25), heard);
		assertEquals(25, slider.getProgress());
	}

	@Test
	public void maximumIsFixedAndValueSpansTheRange() {
		HorizontalSlider slider = new HorizontalSlider(context, null);
		slider.setMax(500);
		// setMax has no effect here, and the maximum stays DEFAULT_MAX.
		assertEquals(HorizontalSlider.DEFAULT_MAX, slider.getMax());
		slider.setMinValue(0);
		slider.setMaxValue(200);
		// Progress 50 is half of the maximum, so the value is half way between the min and max
		// values. That gives 100 for 0..200, and then 200 for 100..300 without any change to
		// progress.
		slider.setProgress(50);
		assertEquals(100.0, slider.getValue(), 0);
		slider.setMinValue(100);
		slider.setMaxValue(300);
		assertEquals(200.0, slider.getValue(), 0);
	}

	@Test
	public void updateOutputShowsDensityAltitudeAndPinsTheBar() {
		AltitudeView view = new AltitudeView(context);
		TextView text = new TextView(context);
		ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		bar.setMax(5000);

		view.setTemperature(30);
		HorizontalSlider.updateOutput(view, text, bar);
		// At 30°C the text and the bar both show 1742, the model's density altitude for 29.92 and
		// 30°C.
		assertEquals("Density Altitude: 1742.0 ft", text.getText().toString());
		assertEquals(1742, bar.getProgress());

		view.setTemperature(0);
		HorizontalSlider.updateOutput(view, text, bar);
		// At 0°C the density altitude is negative (−1820 in the model test), and the bar rests at
		// 0.
		assertEquals(0, bar.getProgress());
	}
}
