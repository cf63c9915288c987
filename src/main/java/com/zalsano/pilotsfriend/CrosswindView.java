package com.zalsano.pilotsfriend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.TextView;

import com.zalsano.pilotsfriend.model.CrosswindModel;
import com.zalsano.pilotsfriend.util.MathUtil;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * View that draws, takes keystrokes, etc. for the Crosswind calculation.
 */
class CrosswindView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Touch gesture states. DRAG is set on touch-down on the arrow and narrowed to DRAG_DIR or
	 * DRAG_SPEED by the first move past a threshold.
	 */
	static final int NONE = 0;

	static final int DRAG = 1;

	static final int ZOOM = 2;

	static final int DRAG_SPEED = 3;

	static final int DRAG_DIR = 4;

	/**
	 * Compared, in pixels, against the distance from the rim.
	 */
	static final double DIST_DRAG_THRESHOLD = 8;

	/**
	 * Compared, in degrees, against the difference from the model's relative angle.
	 */
	static final double ANGLE_DRAG_THRESHOLD = 1;

	/** Degree sign */
	protected static final String DEGREE_SIGN = "\u00B0";

	/**
	 * Margin, in pixels, around the compass
	 */
	public static final int MARGIN_SIZE = 20;

	/** The thread that actually draws the animation */
	private CrosswindThread thread;

	/** Pointer to the text view to display "Paused.." etc. */
	private TextView statusText;

	/** Pointer to the runway number text view. */
	private TextView runwayText;

	/** Pointer to the wind direction text view. */
	private TextView windDirText;

	/** Canvas height in pixels. */
	private int canvasHeight = 1;

	/** Canvas width in pixels. */
	private int canvasWidth = 1;

	/** Pointer to the wind speed text view. */
	private TextView windSpeedText;

	/** Mode that the user is currently operating in. */
	int mode = NONE;

	/**
	 * Radial distance of last movement from center of compass. This is used to
	 * determine if the current movement has been into (smaller) or out of the
	 * circle (larger).
	 */
	private double lastRadDelta = 0;

	/** Model containing the state of the crosswind calculation. */
	private CrosswindModel crosswindModel;

	private Context mContext;

	/** Drawable for the wind arrow. */
	Drawable windArrow;

	public CrosswindView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// register our interest in hearing about changes to our surface
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		// create thread only; it's started in surfaceCreated()
		setThread(new CrosswindThread(holder, context, new Handler() {
			@Override
			public void handleMessage(Message m) {
				statusText.setVisibility(m.getData().getInt("viz"));
				statusText.setText(m.getData().getString("text"));
			}
		}));

		setFocusable(true); // make sure we get key events
	}

	public Drawable getWindArrow() {
		if (windArrow == null) {
			windArrow = getContext().getResources().getDrawable(
					R.drawable.wind_arrow);
		}
		return windArrow;
	}

	public void setWindArrow(Drawable windArrow) {
		this.windArrow = windArrow;
	}

	public void setRunwayText(TextView runwayText) {
		this.runwayText = runwayText;
	}

	public TextView getRunwayText() {
		return runwayText;
	}

	public void setWindDirText(TextView windDirText) {
		this.windDirText = windDirText;
	}

	public TextView getWindDirText() {
		return windDirText;
	}

	public void setWindSpeedText(TextView windSpeedText) {
		this.windSpeedText = windSpeedText;
	}

	public TextView getWindSpeedText() {
		return windSpeedText;
	}

	public CrosswindModel getCrosswindModel() {
		if (crosswindModel == null) {
			crosswindModel = new CrosswindModel();
		}
		return crosswindModel;
	}

	public void setCrosswindModel(CrosswindModel crosswindModel) {
		this.crosswindModel = crosswindModel;
	}

	/**
	 * Copies speed, direction and runway number from the model into the three text views; called
	 * after each key and touch event.
	 */
	protected void updateValues() {
		Log.d(this.getClass().getName(), "updateValues()");
		updateWindDir(this.getWindDirText());
		updateWindSpeed(this.getWindSpeedText());
		updateRunwayHeading(this.getRunwayText());
	}

	/**
	 * Increment the runway heading.
	 * 
	 * @param runwayText
	 */
	public void incrementRunwayHeading(TextView runwayText) {
		Log.d(this.getClass().getName(), "incrementRunwayHeading() ");
		getCrosswindModel().incrementRunwayHeading();
		updateRunwayHeading(runwayText);
		getThread().redraw();
	}

	/**
	 * Decrement the runway heading.
	 * 
	 * @param runwayText
	 */
	public void decrementRunwayHeading(TextView runwayText) {
		Log.d(this.getClass().getName(), "decrementRunwayHeading() ");
		getCrosswindModel().decrementRunwayHeading();
		updateRunwayHeading(runwayText);
		getThread().redraw();
	}

	/**
	 * Update the runway heading displayed in runwayText view.
	 * 
	 * @param runwayText
	 *            view to be updated.
	 */
	public void updateRunwayHeading(TextView runwayText) {
		Log.d(this.getClass().getName(), "updateRunwayHeading() ");
		// The runway number is left padded with a space when under 10, so 9 shows as " 9".
		synchronized (getThread()) {
			String valueStr = this.getIntegerFormat().format(
					getCrosswindModel().getRunwayNumber());
			// if the heading is less than 10, left pad with a space
			if (getCrosswindModel().getRunwayNumber() < 10) {
				valueStr = " " + valueStr;
			}
			Log.d(this.getClass().getName(),
					"updateRunwayHeading() setting text to " + valueStr);
			runwayText.setText(valueStr);
		}
	}

	/**
	 * Increment the direction of the wind.
	 * 
	 * @param windDirText
	 *            view that displays wind direction.
	 */
	public void incrementWindDir(TextView windDirText) {
		Log.d(this.getClass().getName(), "incrementWindDir() ");
		getCrosswindModel().incrementWindDir();
		updateWindDir(windDirText);
		getThread().redraw();
	}

	/**
	 * Decrement the direction of the wind.
	 * 
	 * @param windDirText
	 *            view that displays wind direction.
	 */
	public void decrementWindDir(TextView windDirText) {
		Log.d(this.getClass().getName(), "decrementWindDir() ");
		getCrosswindModel().decrementWindDir();
		updateWindDir(windDirText);
		getThread().redraw();
	}

	/**
	 * Update the text displayed in windDirText with the current wind direction
	 * setting.
	 * 
	 * @param windDirText
	 *            view to display direction in.
	 */
	public void updateWindDir(TextView windDirText) {
		synchronized (getThread()) {
			String valueStr = getWindDirFormat().format(
					getCrosswindModel().getWindDir())
					+ DEGREE_SIGN;
			Log.d(this.getClass().getName(), "updateWindDir() setting text to "
					+ valueStr);
			windDirText.setText(valueStr);
		}
	}

	/**
	 * Increment the wind speed.
	 * 
	 * @param windSpeedText
	 *            view to display wind speed in.
	 */
	public void incrementWindSpeed(TextView windSpeedText) {
		Log.d(this.getClass().getName(), "incrementWindSpeed() ");
		getCrosswindModel().incrementWindSpeed();
		updateWindSpeed(windSpeedText);
		getThread().redraw();
	}

	/**
	 * Decrement the wind speed.
	 * 
	 * @param windSpeedText
	 *            view to display wind speed in.
	 */
	public void decrementWindSpeed(TextView windSpeedText) {
		Log.d(this.getClass().getName(), "decrementWindSpeed() ");
		getCrosswindModel().decrementWindSpeed();
		updateWindSpeed(windSpeedText);
		getThread().redraw();
	}

	/**
	 * Update windSpeedText with current value of wind speed from the model.
	 * 
	 * @param windSpeedText
	 *            view to update.
	 */
	public void updateWindSpeed(TextView windSpeedText) {
		synchronized (getThread()) {
			String valueStr = getIntegerFormat().format(
					getCrosswindModel().getWindSpeed())
					+ " kt";
			Log.d(this.getClass().getName(),
					"updateWindSpeed() setting text to " + valueStr);
			windSpeedText.setText(valueStr);
		}
	}

	/** Set the text view used to display "Paused" etc. messages */
	public void setStatusText(TextView newStatusText) {
		this.statusText = newStatusText;
	}

	/**
	 * Returns the thread used to draw the animation.
	 * 
	 * @return the thread used to draw the animation.
	 */
	public CrosswindThread getThread() {
		return thread;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		Log.d(this.getClass().getName(), "onKeyDown() " + keyCode + ", "
				+ msg.toString());
		// doKeyDown changes the model without touching the text views, so updateValues refreshes
		// them afterwards. Unhandled keys return false and go on to default handling.
		boolean retVal = getThread().doKeyDown(keyCode, msg);
		updateValues();

		return retVal;
	}

	/**
	 * Standard override to get key-press events.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		Log.d(this.getClass().getName(), "onKeyUp() " + keyCode + ", "
				+ msg.toString());

		// doKeyUp returns false, so key-ups such as back go on to the activity.
		return getThread().doKeyUp(keyCode, msg);
	}

	/**
	 * Standard window-focus override. Notice focus lost so we can pause on
	 * focus lost. e.g. user switches to take a call.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		Log.d(this.getClass().getName(), "onWindowFocusChanged() "
				+ hasWindowFocus);
		if (!hasWindowFocus) {
			getThread().pause();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d(this.getClass().getName(), "onTouchEvent() " + event);

		getThread().doTouchEvent(event);
		updateValues();

		Log.d(this.getClass().getName(), "end onTouchEvent()");
		// Returning true keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}

	/** Callback to update the wind speed. */
	protected void updateWind(Canvas canvas, NumberFormat integerFormat,
			NumberFormat windDirFormat) {

		Log.d(this.getClass().getName(), "updateWind() ");
		String valueStr = integerFormat.format(getCrosswindModel()
				.getWindSpeed())
				+ " kt";
		getWindSpeedText().setText(valueStr);
		valueStr = windDirFormat.format(getCrosswindModel().getWindDir())
				+ DEGREE_SIGN;
		getWindDirText().setText(valueStr);
	}

	/** Callback to update the runway heading. */
	protected void updateRunwayNumber(Canvas canvas,
			NumberFormat integerFormat, int cx) {

		Log.d(this.getClass().getName(), "updateRunwayNumber() ");
		String valueStr = integerFormat.format(getCrosswindModel()
				.getRunwayNumber());
		getRunwayText().setText(valueStr);
	}

	/* Callback invoked when the surface dimensions change. */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// we can ignore the holder... it's the same as surfaceView.getHolder()
		Log.d(this.getClass().getName(), "surfaceChanged() " + width + ", "
				+ height);
		getThread().setSurfaceSize(width, height);
	}

	/*
	 * Callback invoked when the Surface has been created and is ready to be
	 * used.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(this.getClass().getName(), "surfaceCreated() ");
		// start the thread here so that we don't busy-wait in run()
		// waiting for the surface to be created
		try {
			getThread().setRunning(true);
			getThread().start();
		} catch (IllegalThreadStateException e) {
			// Thread.start may be called only once, so a second surfaceCreated lands here. run()
			// then executes on the calling thread and only redraws once.
			Log.w(this.getClass().getName(),
					"IllegalThreadStateException while attempting to restart running thread in surfaceCreated() ");
			// start() has already been called, so run() is invoked
			// directly
			getThread().run();
		}
	}

	/*
	 * Callback invoked when the Surface has been destroyed and must no longer
	 * be touched. WARNING: after this method returns, the Surface/Canvas must
	 * never be touched again!
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(this.getClass().getName(), "surfaceDestroyed() ");
		// we have to tell thread to shut down & wait for it to finish, or else
		// it might touch the Surface after we return and explode
		boolean retry = true;
		// setRunning(false) comes first; join is then retried after every interrupt until the
		// thread has ended.
		getThread().setRunning(false);
		while (retry) {
			try {
				getThread().join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again...
			}
		}
	}

	/**
	 * Get a number format to be used to display whole-number values such as
	 * runway number or wind speed.
	 */
	protected NumberFormat getIntegerFormat() {
		// The integer instance rounds half-even: 12.5 shows as "12" and 13.5 as "14".
		NumberFormat integerFormat = NumberFormat.getIntegerInstance();
		return integerFormat;
	}

	/**
	 * Get a number format to be used to display wind direction.
	 */
	private NumberFormat getWindDirFormat() {
		// At least three integer digits: 90 shows as "090" and 5 as "005". A fresh instance is
		// made on each call, because NumberFormat instances are not synchronized.
		NumberFormat windDirFormat = NumberFormat.getInstance();
		windDirFormat.setMinimumIntegerDigits(3);
		return windDirFormat;
	}

	protected void setThread(CrosswindThread newThread) {
		this.thread = newThread;
	}

	/**
	 * Thread that draws all the graphics and deals with updating the state of
	 * the crosswind view.
	 */
	class CrosswindThread extends Thread {

		/** Fixed offset for the runway number. */
		protected static final float RUNWAY_NUM_OFFSET = 40;

		public static final int MAJOR_MARK_LENGTH = 50;

		public static final int MINOR_MARK_LENGTH = 25;

		protected static final double MIN_ARROW_SCALE = 0.5;

		protected static final int LABEL_SPACING = 25;

		/** Padding for the component boxes. */
		private static final float BOX_PADDING = 5;

		/** Radius of corners of component boxes. */
		private static final float BOX_CORNER_RADIUS = 3;

		protected static final String WIND_ARROW = "windArrow";

		private static final String KEY_RW_HDG = "runwayHdg";

		/** Map key for wind speed in the saved state. */
		private static final String KEY_WIND_SPEED = "windSpeed";

		/** Map key for wind direction in the saved state. */
		private static final String KEY_WIND_DIR = "windDir";

		protected static final String COMPASS_ROSE = "windArrow";

		protected static final String INC_RUNWAY_BUTTON = "incRunwayButton";

		protected static final String DEC_RUNWAY_BUTTON = "decRunwayButton";

		private Map<String, Button> controls;

		/** Indicate whether the surface has been created & is ready to draw */
		private boolean mRun = false;

		/** Handle to the surface manager object we interact with */
		private SurfaceHolder mSurfaceHolder;

		/** Background image to use for the simulation */
		private Bitmap backgroundImage;

		private Paint compassPaint;

		/** Paint for drawing magnetic north index marks. */
		private Paint markPaint;

		private Paint northLightPaint;

		private Paint northDarkPaint;

		private Paint northLinePaint;

		private int windArrowWidth;

		private int windArrowHeight;

		private Paint northTextPaint;

		private Paint northTextOutlinePaint;

		private Paint componentBgPaint;

		/** Paint to use for the labels of the components. */
		private Paint componentLabelPaint;

		/** Paint object to use for the component values. */
		private Paint componentValuePaint;

		protected Bitmap getBackgroundImage() {
			Log.d(this.getClass().getName(),
					"getBackgroundImage() returns " + backgroundImage + " w= "
							+ backgroundImage.getWidth() + " h= "
							+ backgroundImage.getHeight());
			return backgroundImage;
		}

		/** Message handler used by thread to interact with TextView */
		private Handler mHandler;

		public CrosswindThread(SurfaceHolder surfaceHolder, Context context,
				Handler handler) {
			Log.d(this.getClass().getName(), "CrosswindThread() constructor");
			// get handles to some important objects
			mSurfaceHolder = surfaceHolder;
			mHandler = handler;
			mContext = context;

			setBackgroundImage(BitmapFactory.decodeResource(context
					.getResources(), R.drawable.crosswind_bkgnd));
			Log.d(this.getClass().getName(), "background image set to "
					+ getBackgroundImage() + " w= "
					+ getBackgroundImage().getWidth() + " h= "
					+ getBackgroundImage().getHeight());

			initPaints();

		}

		public Map<String, Button> getControls() {
			if (controls == null) {
				controls = new HashMap<String, Button>();
			}
			return controls;
		}

		public void setControls(Map controls) {
			this.controls = controls;
		}

		public void addControl(String name, Button control) {
			getControls().put(name, control);
		}

		protected void initPaints() {
			Log.d(this.getClass().getName(), "initPaints()");
			int shadowColor = Color.DKGRAY;
			compassPaint = new Paint();
			compassPaint.setAntiAlias(true);
			compassPaint.setARGB(255, 255, 255, 255);
			compassPaint.setStyle(Paint.Style.STROKE);
			compassPaint.setStrokeWidth(5);

			markPaint = new Paint();
			markPaint.setAntiAlias(true);
			markPaint.setARGB(255, 166, 0, 0);
			markPaint.setStyle(Paint.Style.STROKE);
			markPaint.setStrokeWidth(4);

			northLightPaint = new Paint();
			northLightPaint.setAntiAlias(true);
			northLightPaint.setARGB(255, 255, 255, 255);
			northLightPaint.setStyle(Paint.Style.FILL);
			northLightPaint.setStrokeWidth(1);

			northDarkPaint = new Paint();
			northDarkPaint.setAntiAlias(true);
			northDarkPaint.setARGB(255, 166, 0, 0);
			northDarkPaint.setStyle(Paint.Style.FILL);
			northDarkPaint.setStrokeWidth(1);

			northLinePaint = new Paint();
			northLinePaint.setAntiAlias(true);
			northLinePaint.setARGB(255, 0, 0, 0);
			northLinePaint.setStyle(Paint.Style.STROKE);
			northLinePaint.setStrokeWidth(1);

			northTextPaint = new Paint();
			northTextPaint.setAntiAlias(true);
			northTextPaint.setARGB(255, 255, 255, 255);
			northTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			northTextPaint.setStrokeWidth(1);
			northTextPaint.setTextSize(30);
			northTextPaint.setTextAlign(Paint.Align.CENTER);
			northTextPaint.setTypeface(Typeface.SERIF);
			northTextPaint.setShadowLayer(5, 3, 3, shadowColor);

			northTextOutlinePaint = new Paint();
			northTextOutlinePaint.setAntiAlias(true);
			northTextOutlinePaint.setARGB(255, 0, 0, 0);
			northTextOutlinePaint.setStyle(Paint.Style.STROKE);
			northTextOutlinePaint.setStrokeWidth(1);
			northTextOutlinePaint.setTextSize(northTextPaint.getTextSize());
			northTextOutlinePaint.setTextAlign(northTextPaint.getTextAlign());
			northTextOutlinePaint.setTypeface(northTextPaint.getTypeface());

			componentBgPaint = new Paint();
			componentBgPaint.setAntiAlias(true);
			componentBgPaint.setARGB(128, 255, 255, 255);
			componentBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			componentBgPaint.setStrokeWidth(2);

			componentLabelPaint = new Paint();
			componentLabelPaint.setAntiAlias(true);
			componentLabelPaint.setARGB(255, 0, 0, 0);
			componentLabelPaint.setStyle(Paint.Style.FILL);
			componentLabelPaint.setStrokeWidth(1);
			componentLabelPaint.setTextSize(25);
			componentLabelPaint.setTypeface(Typeface.SANS_SERIF);
			componentLabelPaint.setTextAlign(Paint.Align.CENTER);

			componentValuePaint = new Paint();
			componentValuePaint.setAntiAlias(true);
			componentValuePaint.setARGB(255, 255, 0, 0);
			componentValuePaint.setStyle(Paint.Style.FILL);
			componentValuePaint.setStrokeWidth(1);
			componentValuePaint.setTextSize(40);
			componentValuePaint.setTypeface(Typeface.create(
					Typeface.SANS_SERIF, Typeface.BOLD));
			componentValuePaint.setTextAlign(Paint.Align.CENTER);
		}

		/**
		 * Sets the model to its default wind speed, wind direction and runway
		 * heading.
		 */
		public void doStart() {
			Log.d(this.getClass().getName(), "doStart()");
			synchronized (mSurfaceHolder) {
				getCrosswindModel().setWindSpeed(20);
				getCrosswindModel().setWindDir(360);
				getCrosswindModel().setRunwayHeading(360);
			}
		}

		/**
		 * Pauses drawing; currently only synchronizes on the surface holder.
		 */
		public void pause() {
			Log.d(this.getClass().getName(), "pause()");
			synchronized (mSurfaceHolder) {
			}
		}

		/**
		 * Restores state from the indicated Bundle. Typically called when
		 * the Activity is being restored after having been previously destroyed.
		 * 
		 * @param savedState
		 *            Bundle containing the saved state
		 */
		public synchronized void restoreState(Bundle savedState) {
			Log.d(this.getClass().getName(), "restoreState()");
			synchronized (mSurfaceHolder) {
				// Keys missing from the bundle read as 0.0, the Bundle.getDouble default. The keys
				// must match those written in saveState.
				getCrosswindModel().setWindDir(savedState.getDouble(KEY_WIND_DIR));
				getCrosswindModel().setWindSpeed(
						savedState.getDouble(KEY_WIND_SPEED));
				getCrosswindModel().setRunwayHeading(
						savedState.getDouble(KEY_RW_HDG));
			}
		}

		@Override
		public void run() {
			Log.d(this.getClass().getName(), "run()");
			redraw();
		}

		/**
		 * The canvas is locked and drawn inside the holder lock. doKeyDown, restoreState and
		 * setSurfaceSize change state under the same lock, so they cannot interleave with a
		 * frame. doKeyDown calls this while already holding the lock; Java monitors are
		 * reentrant, so the nested synchronized does not block, and taking the holder lock
		 * before the canvas keeps the two locks in one order.
		 */
		protected void redraw() {
			Log.d(this.getClass().getName(), "redraw()");
			Canvas c = null;
			try {
				synchronized (mSurfaceHolder) {
					c = mSurfaceHolder.lockCanvas();
					doDraw(c);
				}
			} finally {
				// do this in a finally so that if an exception is thrown
				// during the above, we don't leave the Surface in an
				// inconsistent state
				if (c != null) {
					mSurfaceHolder.unlockCanvasAndPost(c);
				}
			}
			Log.d(this.getClass().getName(), "end redraw()");
		}

		/**
		 * Dump state to the provided Bundle. Typically called when the
		 * Activity is being suspended.
		 * 
		 * @return Bundle with this view's state
		 */
		public Bundle saveState(Bundle map) {
			Log.d(this.getClass().getName(), "saveState()");
			synchronized (mSurfaceHolder) {
				// A null bundle is returned unchanged and nothing is saved.
				if (map != null) {
					map.putDouble(KEY_WIND_DIR, getCrosswindModel().getWindDir());
					map.putDouble(KEY_WIND_SPEED, getCrosswindModel()
							.getWindSpeed());
					map.putDouble(KEY_RW_HDG, getCrosswindModel()
							.getRunwayHeading());
				}
			}
			return map;
		}

		/**
		 * Used to signal the thread whether it should be running or not.
		 * 
		 * @param b
		 *            true to run, false to shut down
		 */
		public void setRunning(boolean b) {
			Log.d(this.getClass().getName(), "setRunning(" + b + ")");
			mRun = b;
		}

		/**
		 * Resumes from a pause.
		 */
		public void unpause() {
			Log.d(this.getClass().getName(), "unpause()");
		}

		/**
		 * Handles a key-down event.
		 * 
		 * @param keyCode
		 *            the key that was pressed
		 * @param msg
		 *            the original event object
		 * @return true if the key was handled, or else false
		 */
		boolean doKeyDown(int keyCode, KeyEvent msg) {
			Log.d(this.getClass().getName(), "doKeyDown() keyCode = " + keyCode
					+ " msg = " + msg);
			boolean handled = false;
			synchronized (mSurfaceHolder) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					getCrosswindModel().incrementRunwayHeading();
					redraw();
					handled = true;
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					getCrosswindModel().decrementRunwayHeading();
					redraw();
					handled = true;
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					getCrosswindModel().decrementWindDir();
					redraw();
					handled = true;
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					getCrosswindModel().incrementWindDir();
					redraw();
					handled = true;
					break;
				case KeyEvent.KEYCODE_VOLUME_UP:
					getCrosswindModel().incrementWindSpeed();
					redraw();
					handled = true;
					break;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					getCrosswindModel().decrementWindSpeed();
					redraw();
					handled = true;
					break;
				}
			}
			return handled;
		}

		/**
		 * Handles a key-up event.
		 * 
		 * @param keyCode
		 *            the key that was pressed
		 * @param msg
		 *            the original event object
		 * @return false, as no key-up is handled here
		 */
		boolean doKeyUp(int keyCode, KeyEvent msg) {
			Log.d(this.getClass().getName(), "doKeyUp() keyCode = " + keyCode
					+ " msg = " + msg);

			return false;
		}

		/**
		 * Respond to a touch event.
		 * <p>
		 * The x & y coordinates are absolute (with (0, 0) being the top-left
		 * corner of the display).
		 * 
		 * @param event
		 *            the motion event that represents the touch
		 * @return true if it was handled
		 */
		public boolean doTouchEvent(MotionEvent event) {

			Log.d(this.getClass().getName(), "doTouchEvent() "
					+ event.toString());
			final int eventaction = event.getAction();

			// Center and radius of the compass
			final int cx = canvasWidth / 2;
			final int cy = canvasHeight / 2;
			final int compassRadius = cx - MARGIN_SIZE;
			final int evX = (int) event.getX();
			final int evY = (int) event.getY();
			final int compassControlRadius = MARGIN_SIZE;

			Log.d(this.getClass().getName(), "doTouchEvent() event = " + event);
			Log
					.d(this.getClass().getName(), "  model = "
							+ getCrosswindModel());

			// The angle is measured at the center between the line to the top of the circle and
			// the line to the touch point, then converted to degrees. It is in the same units as
			// the model's relative angle, which the move handling compares it against.
			double angle = Math.toDegrees(MathUtil.clockwiseAngleBetweenLines(cx, cy,
					cx, cy - compassRadius, evX, evY));
			double touchRadius = Math.sqrt(Math.pow(cx - evX, 2)
					+ Math.pow(cy - evY, 2));
			Log.d(this.getClass().getName(), "touch angle = " + angle);
			switch (eventaction) {
			case MotionEvent.ACTION_DOWN: {
				Log.d(this.getClass().getName(), "ACTION_DOWN");
				// The hit test uses the bounds set by the last drawWindArrow call. Those bounds
				// ignore the canvas rotation, so the hit area is the unrotated rectangle centered
				// on the arrow.
				if (getWindArrow().getBounds().contains(evX, evY)) {
					mode = DRAG;
					Log.d(this.getClass().getName(), "  Setting mode to DRAG");
				} else {
					mode = NONE;
					Log.d(this.getClass().getName(), "  Setting mode to NONE");
				}

				// The rim acts as a control ring MARGIN_SIZE wide on each side. With a radius of
				// 220 and a margin of 20, a touch between 200 and 240 pixels from center sets the
				// angle at once, even when the touch missed the arrow.
				if (touchRadius >= (compassRadius - compassControlRadius)
						&& touchRadius <= (compassRadius + compassControlRadius)) {
					getCrosswindModel().setRelativeAngle(angle);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				Log.d(this.getClass().getName(), "ACTION_UP");
				mode = NONE;
				lastRadDelta = 0;
				break;

			case MotionEvent.ACTION_MOVE:
				Log.d(this.getClass().getName(), "ACTION_MOVE");
				Log
						.d(this.getClass().getName(), "WIND_ARROW bounds = "
								+ getWindArrow().getBounds() + " contains "
								+ evX + ", " + evY + " = "
								+ (getWindArrow().getBounds().contains(evX, evY))
								+ " mode = " + mode);
				// distDelta is measured from the compass rim, not from where the finger went down.
				// It is positive inside the circle and negative outside: with compassRadius 220, a
				// touch 200 pixels from center gives 20.
				double distDelta = compassRadius - touchRadius;
				double angleDelta = getCrosswindModel().getRelativeAngle()
						- angle;

				Log.d(this.getClass().getName(), "  angleDelta = " + angleDelta
						+ " ANGLE_DRAG_THRESHOLD = " + ANGLE_DRAG_THRESHOLD);
				Log.d(this.getClass().getName(), "  distDelta = " + distDelta
						+ " DIST_DRAG_THRESHOLD = " + DIST_DRAG_THRESHOLD);
				// A touch that starts on the arrow stays DRAG until a move passes a threshold,
				// then locks into DRAG_DIR or DRAG_SPEED until ACTION_UP. The angle is tested
				// first, so a move past both thresholds changes direction, not speed. For example,
				// an angleDelta of 1.5 degrees exceeds 1 and picks DRAG_DIR even if distDelta is
				// also 20 pixels.
				if (mode == DRAG) {
					if (Math.abs(angleDelta) > ANGLE_DRAG_THRESHOLD) {
						mode = DRAG_DIR;
						Log.d(this.getClass().getName(),
								"  Setting mode to DRAG_DIR");
					} else if (Math.abs(distDelta) > DIST_DRAG_THRESHOLD) {
						mode = DRAG_SPEED;
						Log.d(this.getClass().getName(),
								"  Setting mode to DRAG_SPEED");
					}
				}
				if (mode == DRAG_DIR) {
					Log.d(this.getClass().getName(), "  change wind direction");
					getCrosswindModel().setRelativeAngle(angle);
					Log.d(this.getClass().getName(),
							"setting relative angle to " + angle);
					Log.d(this.getClass().getName(), "  model = "
							+ getCrosswindModel());
				} else if (mode == DRAG_SPEED) {
					Log.d(this.getClass().getName(), "  change wind speed");
					// Each move event changes the speed by exactly one step, whatever the distance
					// moved. Moving toward the center since the last event (delta > 0) increments;
					// any other delta, including exactly zero, decrements. lastRadDelta is 0 at
					// the start of a gesture, so the first step compares against the rim. For
					// example, distDelta 20 with lastRadDelta 0 gives an increment.
					double delta = distDelta - lastRadDelta;
					if (delta > 0) {
						getCrosswindModel().incrementWindSpeed();
						Log.d(this.getClass().getName(), "incrementWindSpeed() "
								+ getCrosswindModel().getWindSpeed());
					}
					else {
						getCrosswindModel().decrementWindSpeed();
						Log.d(this.getClass().getName(), "decrementWindSpeed() "
								+ getCrosswindModel().getWindSpeed());
					}
					lastRadDelta = distDelta;
					Log.d(this.getClass().getName(), "  model = "
							+ getCrosswindModel());
				}
				break;
			}

			Log.d(this.getClass().getName(), "  mode = " + mode);
			redraw();
			Log.d(this.getClass().getName(), "end doTouchEvent()");
			return true;
		}

		/**
		 * Draws the background, aircraft, compass, components, wind arrow and
		 * north pointer.
		 */
		private void doDraw(Canvas canvas) {
			Log.d(this.getClass().getName(), "doDraw() backgroundImage = "
					+ getBackgroundImage() + " w= "
					+ getBackgroundImage().getWidth() + " h= "
					+ getBackgroundImage().getHeight());
			// Drawing order is back to front: background, aircraft, circle, component boxes, wind
			// arrow, then the north pointer on top.
			canvas.drawBitmap(getBackgroundImage(), 0, 0, null);

			final int cx = canvasWidth / 2;
			final int cy = canvasHeight / 2;
			final int radius = cx - MARGIN_SIZE;

			drawAircraft(canvas, cx, cy, radius);
			drawHeadingCircle(canvas, cx, cy, radius);
			drawComponents(canvas, getIntegerFormat(), cx, cy, radius);
			drawWindArrow(canvas, cx, cy, radius);
			drawNorth(canvas, cx, cy, radius);

			Log.d(this.getClass().getName(), "end doDraw()");
		}

		/**
		 * Draw the aircraft icon on the canvas.
		 * 
		 * @param canvas
		 *            canvas to draw to.
		 * @param cx
		 *            horizontal centerpoint of the compass.
		 * @param cy
		 *            vertical centerpoint of the compass.
		 * @param radius
		 *            radius of the compass.
		 */
		protected void drawAircraft(Canvas canvas, int cx, int cy, int radius) {
			Log.d(this.getClass().getName(), "drawAircraft() " + cx + ", " + cy
					+ ", " + radius);
			Drawable aircraftImage = getContext().getResources().getDrawable(
					R.drawable.bonanza);

			// Pixels below center to draw the icon.
			final int yOffset = 30;
			final int basicWidth = aircraftImage.getIntrinsicWidth();
			final int basicHeight = aircraftImage.getIntrinsicHeight();

			// The icon spans the circle minus a margin on each side. With width 480 and radius
			// 220, xLeft is 40 and xRight 440. An intrinsic width of 200 gives a scale of 2, so an
			// intrinsic height of 100 is drawn 200 tall, centered 30 pixels below cy.
			final int xLeft = cx - radius + MARGIN_SIZE;
			final int xRight = cx + radius - MARGIN_SIZE;

			final double scale = (xRight - xLeft) / (double) basicWidth;
			final int yTop = (int) ((cy + yOffset) - (scale * basicHeight) / 2);
			final int yBottom = (int) ((cy + yOffset) + (scale * basicHeight) / 2);

			canvas.save();

			aircraftImage.setBounds(xLeft, yTop, xRight, yBottom);
			aircraftImage.draw(canvas);

			canvas.restore();
		}

		protected void drawCrosshair(int cx, int cy) {
			Log.d(this.getClass().getName(), "drawCrosshair() " + cx + ", "
					+ cy);
			Canvas canvas = null;

			try {
				// This locks and posts its own canvas, so the crosshair is a separate frame rather
				// than part of doDraw.
				canvas = mSurfaceHolder.lockCanvas(null);
				synchronized (mSurfaceHolder) {
					final int halfMark = 5;

					canvas.save();

					canvas
							.drawLine(cx - halfMark, cy, cx + halfMark, cy,
									markPaint);
					canvas
							.drawLine(cx, cy - halfMark, cx, cy + halfMark,
									markPaint);

					canvas.restore();
				}
			} finally {
				// do this in a finally so that if an exception is thrown
				// during the above, we don't leave the Surface in an
				// inconsistent state
				if (canvas != null) {
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}

		/**
		 * Draw the movable wind indicator arrow.
		 */
		protected void drawWindArrow(Canvas canvas, int cx, int cy, int radius) {
			Log.d(this.getClass().getName(), "drawWindArrow() " + cx + ", "
					+ cy + ", " + radius);
			// Wind arrow starts at 50% size and grows as the wind
			// speed approaches the model's maximum wind speed
			double arrowScale = MIN_ARROW_SCALE + getCrosswindModel()
					.getWindSpeed()
					/ CrosswindModel.MAX_WIND_SPEED;
			// These fields must be set before getArrowBounds below, which reads them to size the
			// rectangle.
			windArrowWidth = (int) (getWindArrow().getIntrinsicWidth() * arrowScale);
			windArrowHeight = (int) (getWindArrow().getIntrinsicHeight() * arrowScale);

			// Angle 0 puts the arrow at the top of the circle, and positive angles move it
			// clockwise because screen y grows downward. At 90 degrees wx is cx + radius and wy is
			// cy.
			int wx = (int) (cx + (radius * Math.sin(Math.toRadians(getCrosswindModel()
					.getRelativeAngle()))));
			int wy = (int) (cy - (radius * Math.cos(Math.toRadians(getCrosswindModel()
					.getRelativeAngle()))));

			Log.d(this.getClass().getName(), "drawWindArrow() at " + wx + ", "
					+ wy + " angle = " + getCrosswindModel().getRelativeAngle());

			canvas.save();
			// The canvas rotates about the arrow's own center so the arrow turns in place.
			// save/restore keeps the rotation off the north pointer drawn afterwards.
			canvas.rotate((float) getCrosswindModel().getRelativeAngle(), wx, wy);

			// Draw the wind arrow at an angle relative to the runway
			getWindArrow().setBounds(getArrowBounds(radius));

			getWindArrow().draw(canvas);
			canvas.restore();
		}

		protected void drawComponents(Canvas canvas, NumberFormat integerFormat,
				int cx, int cy, int radius) {
			Log.d(this.getClass().getName(), "drawComponents() " + cx + ", "
					+ cy + ", " + radius);

			// Height of the component box.
			final float boxHeight = 80;

			// The x/y coordinates of the upper-left corner of the
			// two value boxes.
			float boxX;
			float boxY;

			// Y top point for the crosswind box.
			boxY = cy + BOX_PADDING;

			// Width of crosswind component box depends on width of
			// label.
			float boxWidth = componentLabelPaint.measureText(getContext()
					.getResources().getString(R.string.crosswind_label))
					+ BOX_PADDING * 2;
			// Put the crosswind box below middle on left or right,
			// depending on which side the wind arrow is on.
			if (getCrosswindModel().isRight()) {
				boxX = cx + LABEL_SPACING;
			} else {
				boxX = cx - LABEL_SPACING - boxWidth;
			}

			// Display number without sign.
			String valueStr = integerFormat.format(Math.abs(getCrosswindModel()
					.getCrosswindComponent()));
			drawComponentBox(getContext().getResources().getString(R.string.crosswind_label),
					valueStr, canvas, boxX, boxY, boxHeight);

			// Headwind box is centered horizontally
			boxX = cx - boxWidth / 2;
			String headwindLabel;
			// Place headwind component box either above or below center line
			// depending on whether wind is a headwind or tailwind.
			if (getCrosswindModel().isHeadwind()) {
				boxY = cy - (.9f * radius);
				headwindLabel = getContext().getResources().getString(
						R.string.headwind_label);
			} else {
				boxY = cy + (.5f * radius);
				headwindLabel = getContext().getResources().getString(
						R.string.tailwind_label);
			}
			valueStr = integerFormat.format(Math.abs(getCrosswindModel()
					.getHeadwindComponent()));
			drawComponentBox(headwindLabel, valueStr, canvas, boxX, boxY,
					boxHeight);

		}

		/**
		 * Draw the heading circle on the canvas.
		 * 
		 * @param canvas
		 *            canvas to draw to.
		 * @param cx
		 *            horizontal centerpoint of the compass.
		 * @param cy
		 *            vertical centerpoint of the compass.
		 * @param radius
		 *            radius of the compass.
		 */
		protected void drawHeadingCircle(Canvas canvas, int cx, int cy,
				int radius) {
			Log.d(this.getClass().getName(), "drawHeadingCircle() " + cx + ", "
					+ cy + ", " + radius);

			int x1;
			int y1;
			int x2;
			int y2;

			// Draw the heading circle itself
			canvas.drawCircle(cx, cy, radius, compassPaint);

			Log.d(this.getClass().getName(), "drawHeadingCircle() cx = " + cx
					+ " cy = " + cy);

			// Draw the tick marks
			final int majorHalfMark = MAJOR_MARK_LENGTH / 2;

			// The major marks are full diameters through the center, extending MAJOR_MARK_LENGTH /
			// 2, 25 pixels, past the rim at each end.
			canvas.drawLine(cx - radius - majorHalfMark, cy, cx + radius
					+ majorHalfMark, cy, markPaint);
			canvas.drawLine(cx, cy - radius - majorHalfMark, cx, cy + radius
					+ majorHalfMark, markPaint);

			// Integer division: 25 / 2 is 12. The diagonal ticks run from radius - 12 to radius +
			// 12 at 45 degrees. Sine and cosine are equal there, so x1 equals y1 and the four
			// lines are mirror images.
			final int minorHalfMark = MINOR_MARK_LENGTH / 2;

			x1 = (int) ((radius - minorHalfMark) * Math.sin(Math.toRadians(45)));
			y1 = (int) ((radius - minorHalfMark) * Math.cos(Math.toRadians(45)));
			x2 = (int) ((radius + minorHalfMark) * Math.sin(Math.toRadians(45)));
			y2 = (int) ((radius + minorHalfMark) * Math.cos(Math.toRadians(45)));
			canvas.drawLine(cx + x1, cy - y1, cx + x2, cy - y2, markPaint);
			canvas.drawLine(cx - x1, cy - y1, cx - x2, cy - y2, markPaint);
			canvas.drawLine(cx + x1, cy + y1, cx + x2, cy + y2, markPaint);
			canvas.drawLine(cx - x1, cy + y1, cx - x2, cy + y2, markPaint);
		}

		protected void drawNorth(Canvas canvas, int cx, int cy, int radius) {
			Log.d(this.getClass().getName(), "drawNorth()");
			// Height of the pointer in the north pointer compass rose.
			final float pointerH = 25;
			// Width of the pointer in the north pointer compass rose.
			final float pointerW = 12;
			// Angle of rotation of the north pointer in the heading compass.
			// It depends only on the runway heading, not on the wind angle.
			final float rotAngle = 360 - (float) getCrosswindModel()
					.getRunwayHeading();

			final float ncx = 0;
			final float ncy = 0;

			float nox = ncx;
			float noy = ncy + (pointerH * -1.5f);
			float nix = ncx;
			float niy = ncy + pointerH;
			float nlx = ncx - pointerW;
			float nly = ncy;
			float nrx = ncx + pointerW;
			float nry = ncy;

			double ang = Math.toRadians(rotAngle);
			float r = radius;

			Path path;

			Matrix matrix = new Matrix();
			// The rotation must come before the translation. The paths are built around the
			// origin, so rotating after translating would swing them about the canvas corner
			// instead of the pointer's center.
			matrix.postRotate(rotAngle);
			matrix.postTranslate((float) (cx + (r * Math.sin(ang))),
					(float) (cy - (r * Math.cos(ang))));

			path = new Path();
			path.moveTo(ncx, ncy);
			path.lineTo(nox, noy);
			path.lineTo(nlx, nly);
			path.lineTo(nrx, nry);
			path.lineTo(nix, niy);
			path.lineTo(ncx, ncy);
			path.transform(matrix);
			canvas.drawPath(path, northLightPaint);

			path = new Path();
			path.moveTo(ncx, ncy);
			path.lineTo(nox, noy);
			path.lineTo(nrx, nry);
			path.lineTo(nlx, nly);
			path.lineTo(nix, niy);
			path.lineTo(ncx, ncy);
			path.transform(matrix);
			canvas.drawPath(path, northDarkPaint);

			path = new Path();
			path.moveTo(nix, niy);
			path.lineTo(nrx, nry);
			path.lineTo(nox, noy);
			path.lineTo(nlx, nly);
			path.lineTo(nix, niy);
			path.lineTo(nox, noy);
			path.lineTo(nrx, nry);
			path.lineTo(nlx, nly);
			path.transform(matrix);
			canvas.drawPath(path, northLinePaint);

			// draw the text in the coordinate space rotated to match the runway heading
			int wx = (int) (cx + ((r + 2 * pointerH) * Math.sin(ang)));
			int wy = (int) (cy - ((r + 2 * pointerH) * Math.cos(ang)));

			canvas.save();
			canvas.rotate(rotAngle, wx, wy);
			canvas.drawText("N", wx, wy, northTextPaint);
			canvas.restore();

		}

		protected void drawComponentBox(String label, String valueStr,
				Canvas canvas, float left, float top, float boxHeight) {
			Log.d(this.getClass().getName(), "drawComponentBox() " + left
					+ ", " + top + ", " + boxHeight);
			float boxX;
			float boxY;

			// labelSize is the height at which the label is printed above
			// the centerpoint.
			float labelSize = componentLabelPaint.getTextSize();
			// valueSize is the height at which the value is printed above
			// the centerpoint.
			float valueSize = componentValuePaint.getTextSize();

			boxX = left;
			boxY = top;

			// Every box takes its width from the crosswind label, the same width drawComponents
			// uses to place it. The label baseline is at top + 5 + 25 and the value baseline at
			// top + 5 + 25 + 40; with top 0 they are 30 and 70 inside an 80-pixel box.
			float boxWidth = componentLabelPaint
					.measureText(getContext().getResources().getString(
							R.string.crosswind_label))
					+ BOX_PADDING * 2;

			RectF rect = new RectF(boxX, boxY, (boxX + boxWidth), (boxY + boxHeight));
			canvas.drawRoundRect(rect, BOX_CORNER_RADIUS, BOX_CORNER_RADIUS,
					componentBgPaint);
			canvas.drawText(label, rect.centerX(), boxY + BOX_PADDING
					+ labelSize, componentLabelPaint);
			canvas.drawText(valueStr, rect.centerX(), boxY + BOX_PADDING
					+ labelSize + valueSize, componentValuePaint);

			Log.d(this.getClass().getName(), "drawComponentBox() boxX = "
					+ boxX + " boxY = " + boxY);

		}

		protected Rect getArrowBounds(int radius) {
			Log.d(this.getClass().getName(), "getArrowBounds() " + radius);
			final int cx = canvasWidth / 2;
			final int cy = canvasHeight / 2;

			int wx = (int) (cx + (radius * Math.sin(Math.toRadians(getCrosswindModel()
					.getRelativeAngle()))));
			int wy = (int) (cy - (radius * Math.cos(Math.toRadians(getCrosswindModel()
					.getRelativeAngle()))));

			final int xLeft = wx;
			final int yTop = wy;

			Rect bounds = new Rect(xLeft - (windArrowWidth / 2), yTop
					- (windArrowHeight / 2), xLeft + (windArrowWidth / 2),
					yTop + (windArrowHeight / 2));

			return bounds;

		}

		/**
		 * Sets the current surface size.
		 * 
		 * @param width
		 *            the new width
		 * @param height
		 *            the new height
		 */
		public void setSurfaceSize(int width, int height) {
			Log.d(this.getClass().getName(), "setSurfaceSize() " + width + ", "
					+ height);
			// synchronized to make sure these all change atomically
			synchronized (mSurfaceHolder) {
				canvasWidth = width;
				canvasHeight = height;
				setBackgroundImage(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.crosswind_bkgnd), width, height, true));
			}
		}

		protected void setBackgroundImage(Bitmap backgroundImage) {
			this.backgroundImage = backgroundImage;
			// backgroundImage must not be null, because this log line reads its width and height.
			Log.d(this.getClass().getName(), "setBackgroundImage() "
					+ backgroundImage + " w= " + backgroundImage.getWidth()
					+ " h= " + backgroundImage.getHeight());
		}
	}

}
