/*
 * Draws one user's Bitmap frames straight onto a SurfaceView's canvas. bindSurface attaches to a
 * view's holder, and the holder's callbacks report the surface to a SurfaceHolderCallback and its
 * size back here. Each size or region change turns the fractional region into a pixel rectangle
 * that drawFrame uses and the listener receives. All entry points synchronize on the render, so
 * holder callbacks and drawing do not interleave.
 */
package com.yuntongxun.ecsdk.core.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Draws one user's bitmap frames on a plain SurfaceView. The region set by setCoordinates is a
 * fraction of the surface; once the surface size is known it is turned into a pixel rectangle and
 * reported to the SurfaceStateListener.
 */
public class CaptureRender implements VideoRenderer, SurfaceHolder.Callback {

	/** Gets the destination rectangle of a user's frames whenever it changes. */
	public interface SurfaceStateListener {
		void changeDestRect(String user, Rect rect);
	}

	private final String user;
	private final SurfaceStateListener listener;
	/**
	 * The view being drawn on; null after release or when bound to no view.
	 */
	private SurfaceView view;
	private SurfaceHolderCallback holderCallback;
	private final Rect destRect = new Rect();
	/**
	 * Region fractions; the defaults cover the whole surface.
	 */
	private float left = 0f;
	private float top = 0f;
	private float right = 1f;
	private float bottom = 1f;
	/**
	 * A zero size means the size is not yet known, and no rectangle is computed.
	 */
	private int surfaceWidth;
	private int surfaceHeight;

	public CaptureRender(String user, SurfaceStateListener listener) {
		this.user = user;
		this.listener = listener;
	}

	/**
	 * Moves the render to another view. The callback hears of the new surface at once when it is
	 * already valid, and is told null when there is no view.
	 */
	public synchronized void bindSurface(SurfaceView surfaceView, SurfaceHolderCallback callback) {
		if (view != null) {
			// Detaches from the old holder so its surface events no longer reach this render.
			view.getHolder().removeCallback(this);
		}
		view = surfaceView;
		holderCallback = callback;
		// The size is cleared so a rectangle is not computed from the old view's size.
		surfaceWidth = 0;
		surfaceHeight = 0;
		if (view == null) {
			holderCallback.onSurfaceReady(null);
			return;
		}
		SurfaceHolder holder = view.getHolder();
		holder.addCallback(this);
		// A callback added after the surface exists gets no surfaceCreated, so an existing valid
		// surface is reported and sized here.
		if (holder.getSurface() != null && holder.getSurface().isValid()) {
			holderCallback.onSurfaceReady(holder);
			Rect frame = holder.getSurfaceFrame();
			surfaceSized(frame.width(), frame.height());
		}
	}

	/** Sets the drawing region as fractions (0..1) of the surface. */
	public synchronized void setCoordinates(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		// Has effect only once the surface size is known; until then the region is just stored.
		updateDestRect();
	}

	/**
	 * Draws the bitmap into rect, or into the region's rectangle when rect is null. Nothing is drawn
	 * while the surface cannot be locked.
	 */
	public synchronized void drawFrame(Bitmap bmp, Rect rect) {
		if (view == null || bmp == null) {
			return;
		}
		SurfaceHolder holder = view.getHolder();
		// lockCanvas returns null when the surface is not ready, and that frame is skipped.
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		try {
			// A null source rectangle draws the whole bitmap, scaled into the destination.
			canvas.drawBitmap(bmp, null, rect != null ? rect : destRect, null);
		} finally {
			// Unlocking in finally posts the frame and keeps the surface from staying locked if
			// drawing throws.
			holder.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	public synchronized void release() {
		// Detaching means later surface events do not reach the cleared callback.
		if (view != null) {
			view.getHolder().removeCallback(this);
		}
		view = null;
		holderCallback = null;
		surfaceWidth = 0;
		surfaceHeight = 0;
	}

	@Override
	public synchronized void surfaceCreated(SurfaceHolder holder) {
		holderCallback.onSurfaceReady(holder);
	}

	@Override
	public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surfaceSized(width, height);
	}

	@Override
	public synchronized void surfaceDestroyed(SurfaceHolder holder) {
		holderCallback.onSurfaceReady(null);
	}

	private void surfaceSized(int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		updateDestRect();
	}

	private void updateDestRect() {
		// With no size yet, the old rectangle stays and the listener is not told.
		if (surfaceWidth <= 0 || surfaceHeight <= 0) {
			return;
		}
		// Casting truncates: region 0.5, 0, 1, 0.5 on a 640 by 480 surface gives (320, 0, 640,
		// 240).
		destRect.set((int) (left * surfaceWidth), (int) (top * surfaceHeight),
				(int) (right * surfaceWidth), (int) (bottom * surfaceHeight));
		// The listener gets a copy, so it cannot change the rectangle used for drawing.
		listener.changeDestRect(user, new Rect(destRect));
	}
}
