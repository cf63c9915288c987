package com.zalsano.pilotsfriend;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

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

	private final CanvasHolder holder = new CanvasHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public static class CanvasHolder extends FakeSurfaceHolder {

		public final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));

		@Override
		public Canvas lockCanvas() {
			return canvas;
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return canvas;
		}

		/** surfaceCreated, then surfaceChanged with the given size, on every callback. */
		public void create(int width, int height) {
			for (SurfaceHolder.Callback callback : getCallbacks()) {
				callback.surfaceCreated(this);
				callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
			}
		}
	}
}
