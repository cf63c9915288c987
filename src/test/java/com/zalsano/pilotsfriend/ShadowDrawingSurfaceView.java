/*
 * Replaces SurfaceView's holder under Robolectric with a CanvasHolder. The holder draws into a
 * bitmap and guards it with a lock held from lockCanvas until unlockCanvasAndPost. Tests get the
 * holder by casting the result of getHolder, and they call create to fire the callbacks the view
 * has registered.
 */
package com.zalsano.pilotsfriend;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Test-side stand-in for the device's surface. Robolectric's SurfaceView holder never hands out a
 * canvas and never calls the surface callbacks; this one gives a Canvas over a Bitmap, and
 * {@link CanvasHolder#create} calls the callbacks as the device does once the surface is there.
 */
@Implements(SurfaceView.class)
public class ShadowDrawingSurfaceView extends ShadowSurfaceView {

	/**
	 * There is one holder per shadowed view, returned on every call, so the callbacks the view
	 * registers are the same ones that create fires.
	 */
	private final CanvasHolder holder = new CanvasHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public static class CanvasHolder extends FakeSurfaceHolder {

		/**
		 * The bitmap is always 480 × 480 whatever size create reports, and the same canvas is
		 * handed out on every lock, so its shadow's draw history builds up across redraws.
		 */
		public final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));

		/** Held from lockCanvas to unlockCanvasAndPost, as the device's surface lock is. */
		private final ReentrantLock surfaceLock = new ReentrantLock();

		@Override
		public Canvas lockCanvas() {
			// Blocks while another thread holds the canvas. The lock is reentrant, so the same
			// thread may lock again, but each lock then needs its own unlock.
			surfaceLock.lock();
			return canvas;
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// The dirty rectangle is ignored, and the whole canvas is returned.
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// Must be called by the thread that locked the canvas, because ReentrantLock.unlock
			// throws IllegalMonitorStateException otherwise.
			surfaceLock.unlock();
		}

		/** surfaceCreated, then surfaceChanged with the given size, on every callback. */
		public void create(int width, int height) {
			// The callbacks run one after another on the calling thread.
			for (SurfaceHolder.Callback callback : getCallbacks()) {
				callback.surfaceCreated(this);
				callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
			}
		}
	}
}
