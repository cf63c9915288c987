package com.zalsano.pilotsfriend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalsano.pilotsfriend.model.AltitudeModel;

/**
 * View that draws the altitude display.
 * 
 * @see Altitude
 * 
 */
public class AltitudeView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * This thread does the drawing for the view.
	 * 
	 */
	class AltitudeThread extends Thread {
		
		/** Map key for the temperature in the saved state. */
		private static final String KEY_TEMP = "tempC";

		/** Map key for the altimeter in the saved state. */
		private static final String KEY_ALTIMETER = "altimeter";

		private Handler mHandler;
		private SurfaceHolder mSurfaceHolder;
		private boolean mRun = false;

		private Paint markPaint;

		private Bitmap backgroundImage;

		/**
		 * Constructor.
		 */
		public AltitudeThread(SurfaceHolder surfaceHolder, Context context, Handler handler) {

			super();
			
			Log.d(this.getClass().getName(), "AltitudeThread() constructor");
			
			mSurfaceHolder = surfaceHolder;
			mHandler = handler;
			// mContext belongs to the enclosing view; the thread writes it on the view's behalf.
			mContext = context;

			// decodeResource returns null when the resource cannot be decoded. The logging below
			// and in setBackgroundImage then throws NullPointerException, so construction fails.
			setBackgroundImage(BitmapFactory.decodeResource(context.getResources(),
					R.drawable.altitude_bkgnd));
			Log.d(this.getClass().getName(), "background image set to " + getBackgroundImage() + " w= " + getBackgroundImage().getWidth() + " h= " + getBackgroundImage().getHeight());
			
			initPaints();
		}

		/**
		 * Creates the Paint object for drawing and sets up various parameters 
		 * for it like anti-aliasing, color, etc.
		 * 
		 */
		protected void initPaints() {
			markPaint = new Paint();
			markPaint.setAntiAlias(true);
			
			// Fully opaque red, drawn as a 2-pixel outline rather than a filled shape.
			markPaint.setARGB(0xff, 0xa6, 0x00, 0x00);
			markPaint.setStyle(Paint.Style.STROKE);
			markPaint.setStrokeWidth(2f);
		}

		/**
		 * Draws into the canvas.
		 */
		private void doDraw(Canvas c) {
			
			Log.d(this.getClass().getName(), "doDraw() backgroundImage = " + getBackgroundImage() + " w= " + getBackgroundImage().getWidth() + " h= " + getBackgroundImage().getHeight());
			
			// The bitmap is drawn unscaled at the origin. It matches the surface only after
			// setSurfaceSize has replaced it with a scaled copy.
			c.drawBitmap(getBackgroundImage(), 0, 0, null);
			c.drawRect(10.0f, 10.0f, 50.0f, 50.0f, markPaint);
			
			Log.d(this.getClass().getName(), "end doDraw()");
		}

		public void doStart() {
			
			Log.d(this.getClass().getName(), "doStart()");
			
			synchronized (mSurfaceHolder) {
			}
		}

		public void pause() {
			Log.d(this.getClass().getName(), "pause()");
			synchronized (mSurfaceHolder) {
			}
		}

		public synchronized void restoreState(Bundle savedState) {
			
			Log.d(this.getClass().getName(), "restoreState()");
			
			synchronized (mSurfaceHolder) {
				setTemperature(savedState.getDouble(KEY_TEMP));
				setAltimeter(savedState.getDouble(KEY_ALTIMETER));
			}
		}

		@Override
		public void run() {
			// Draws one frame and returns, which ends the thread.
			redraw();
		}

		protected void redraw() {
			
			Log.d(this.getClass().getName(), "redraw()");
			
			Canvas c = null;
			try {
				c = mSurfaceHolder.lockCanvas();
				// Holding the holder lock keeps setSurfaceSize from swapping the background bitmap
				// mid-draw.
				synchronized (mSurfaceHolder) {
					doDraw(c);
				}
			} finally {
				// lockCanvas returns null when the surface is unavailable, and only a locked
				// canvas may be posted. The finally block posts it even if drawing throws.
				if (c != null)
					mSurfaceHolder.unlockCanvasAndPost(c);
			}
			
			Log.d(this.getClass().getName(), "end redraw()");
		}

		/**
		 * Called from surfaceChanged. Scaling starts from the decoded image each time, so repeated
		 * size changes do not resample an already scaled one.
		 */
		public void setSurfaceSize(int width, int height) {
			
			Log.d(this.getClass().getName(), "setSurfaceSize() w= " + width + " h= " + height);
			
			synchronized (mSurfaceHolder) {
				// synchronized to make sure these all change atomically
				canvasWidth = width;
				canvasHeight = height;
				
				// don't forget to resize the background image
				setBackgroundImage(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.altitude_bkgnd), width, height, true));
			}
		}

		/**
		 * Writes the temperature and the altimeter to the provided Bundle.
		 * 
		 * @return the given Bundle
		 */
		public Bundle saveState(Bundle map) {
			Log.d(this.getClass().getName(), "saveState()");
			synchronized (mSurfaceHolder) {
				map.putDouble(KEY_TEMP, getTemperature());
				map.putDouble(KEY_ALTIMETER, getAltimeter());
				return map;
			}
		}

		public void setRunning(boolean b) {
			mRun = b;
		}

		public void unpause() {
		}
		/**
		 * Sets the image drawn as the background of the view.
		 * 
		 * @param backgroundImage
		 */
		protected void setBackgroundImage(Bitmap backgroundImage) {
			this.backgroundImage = backgroundImage;
			// The logging dereferences the argument, so passing null throws.
			Log.d(this.getClass().getName(), "setBackgroundImage() " + backgroundImage + " w= " + backgroundImage.getWidth() + " h= " + backgroundImage.getHeight());

		}
		protected Bitmap getBackgroundImage() {
			Log.d(this.getClass().getName(), "getBackgroundImage() returns " + backgroundImage + " w= " + backgroundImage.getWidth() + " h= " + backgroundImage.getHeight());
			return this.backgroundImage;
		}
	}

	/** Handle to the application context. */
	private Context mContext;
	/** The drawing thread */
	private AltitudeThread thread;
	/** Height of canvas */
	private int canvasHeight = 1;
	/** Width of canvas */
	private int canvasWidth = 1;
	/** The model */
	private AltitudeModel altitudeModel;

	/**
	 * Unlike the two-argument constructor, this one and the three-argument one register no surface
	 * callback and create no thread, so getThread() returns null.
	 */
	public AltitudeView(Context context) {
		super(context);
	}

	/**
	 * Constuctor for use when inflating from XML.
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public AltitudeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Constuctor for use when inflating from XML.
	 * 
	 * @param context
	 * @param attrs
	 */
	public AltitudeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		Log.d(this.getClass().getName(), "AltitudeView()");

		// register our interest in hearing about changes to our surface
		SurfaceHolder holder = getHolder();
		// Without this registration surfaceCreated never runs and the thread is never started.
		holder.addCallback(this);

		// create thread only; it's started in surfaceCreated()
		setThread(new AltitudeThread(holder, context, new Handler() {
			@Override
			public void handleMessage(Message m) {
			}
		}));

		setFocusable(true); // make sure we get key 
							// events
	}

	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
		Log.d(this.getClass().getName(), "surfaceChanged()");
		
		getThread().setSurfaceSize(width, height);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(this.getClass().getName(), "surfaceCreated()");
		try {
			getThread().setRunning(true);
			getThread().start();
		} catch (IllegalThreadStateException e) {
			// A Thread object can be started only once, so a surface created again after the
			// first is drawn by calling run() directly.
			getThread().run();
		}
	}

	/*
	 * Callback invoked when the Surface has been destroyed and must no longer 
	 * be touched. WARNING: after this method returns, the Surface/Canvas must 
	 * never be touched again!
	 */
	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// we have to tell thread to shut down & wait for it to finish, or else
		// it might touch the Surface after we return and explode
		
		Log.d(this.getClass().getName(), "surfaceDestroyed()");
		
		boolean retry = true;
		getThread().setRunning(false);
		while (retry) {
			try {
				// This blocks the UI thread until drawing finishes. An interrupt only restarts the
				// wait, so the method cannot return while the thread may still touch the surface.
				getThread().join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}

	protected void setThread(AltitudeThread thread) {
		this.thread = thread;
	}

	/**
	 * Fetches the drawing thread corresponding to this view.
	 * 
	 * @return the drawing thread
	 */
	protected AltitudeThread getThread() {
		return thread;
	}

	protected void setAltitudeModel(AltitudeModel altitudeModel) {
		this.altitudeModel = altitudeModel;
	}

	/**
	 * The model is created on first use, so the view works even if setAltitudeModel is never
	 * called.
	 */
	protected AltitudeModel getAltitudeModel() {
		
		if (altitudeModel == null) {
			altitudeModel = new AltitudeModel();
		}
			
		return altitudeModel;
	}

	public void setTemperature(double tempC) {
		getAltitudeModel().setTempC(tempC);
	}
	public double getTemperature() {
		return getAltitudeModel().getTempC();
	}
	
	public void setAltimeter(double altitude) {
		getAltitudeModel().setAltimeter(altitude);
	}
	public double getAltimeter() {
		return getAltitudeModel().getAltimeter();
	}
	
	public double getDensityAlt() {
		return getAltitudeModel().getDensityAlt();
	}

}
