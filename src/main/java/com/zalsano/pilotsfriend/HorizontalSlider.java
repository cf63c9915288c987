/*
 * Turns touches into progress on a horizontal bar and maps that progress onto a double range
 * between minValue and maxValue. onTouchEvent converts the touch x position into progress, sets it
 * and notifies the one stored listener. getMax replaces a zero maximum with DEFAULT_MAX, and
 * setMax does nothing. The static updateOutput writes an AltitudeView's density altitude into a
 * text view and a bar.
 */
package com.zalsano.pilotsfriend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class HorizontalSlider extends ProgressBar {

    private OnProgressChangeListener listener;
    /**
     * Pixels removed from each side of the view's width when mapping a touch to progress.
     */
    private static int padding = 2; // TODO: calculate this based on attrs in
                                    // XML
    protected static final int DEFAULT_MAX = 100;
    private double maxValue;
	private double minValue;

    public double getMinValue() {
		return minValue;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

    /**
     * The division is by getMax, which is never zero because getMax replaces zero with
     * DEFAULT_MAX.
     */
    public synchronized double getValue() {
        
    	double dx = getMaxValue() - getMinValue();
    	
    	// Example: min 100, max 300, progress 50 of getMax 100 gives 200.0. With min and max left
    	// at 0 it returns 0.
    	return getMinValue() + (dx * getProgress()) / getMax();
	}

    @Override
	public int getMax() {
		// Without this default, getValue would divide by zero and touches would scale to zero.
		if (super.getMax() == 0) {
			super.setMax(DEFAULT_MAX);
		}
		return super.getMax();
	}

	/**
	 * Calls to setMax have no effect, so the maximum stays whatever getMax settles on.
	 */
	@Override
	public void setMax(int max) {
	}

	public interface OnProgressChangeListener {
        public void onProgressChanged(View seekbar, int progress);
    }

	/**
	 * Shows the density altitude in the given text view and slider.
	 * 
	 * @param altitudeView
	 * @param densityAltValue
	 * @param densityAltSlider
	 */
    public static void updateOutput(AltitudeView altitudeView, TextView densityAltValue, ProgressBar densityAltSlider) {
    	
		StringBuffer outText = new StringBuffer();
		outText.append("Density Altitude: ");
		outText.append(altitudeView.getDensityAlt());
		outText.append(" ft");
		densityAltValue.setText(outText.toString());
		
        // The cast truncates toward zero; for example, 1234.9 ft becomes progress 1234.
        densityAltSlider.setProgress((int)altitudeView.getDensityAlt());
	}

	public HorizontalSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HorizontalSlider(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public HorizontalSlider(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {

            // Example: with a width of 204, the usable width is 200, and a touch at x 102 gives
            // round(100 * 100 / 200) = 50.
            float x_mouse = event.getX() - padding;
            
            float width = getWidth() - padding - padding;
            
            int progress = Math.round(getMax()*(x_mouse/width));
            
            // Clamped to 0..getMax, as the bar itself is.
            if (progress < 0)
                progress = 0;
            if (progress > getMax())
                progress = getMax();
            
            setProgress(progress);

            if (listener != null)
                listener.onProgressChanged(this, progress);
        }
        
        // Returning true for every action keeps the gesture coming to this view, even though
        // ACTION_UP is ignored.
        return true;
    }

    /**
     * Set onProgressChanged event handler.
     * 
     * @param onProgressChangeListener
     */
    public void setOnProgressChangeListener(
            OnProgressChangeListener onProgressChangeListener) {
        // Only one listener is held; a later call replaces it, and null stops notification.
        listener = onProgressChangeListener;
    }

}
