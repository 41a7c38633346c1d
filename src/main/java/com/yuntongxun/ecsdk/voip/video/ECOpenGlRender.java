/*
 * Both frame callbacks only call requestRender. Under the owning view's RENDERMODE_WHEN_DIRTY,
 * that schedules one onDrawFrame on the GL thread. The GL callbacks set the clear color, size the
 * viewport and clear each frame.
 */
package com.yuntongxun.ecsdk.voip.video;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.yuntongxun.ecsdk.core.video.VideoRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of an ECOpenGlView. Each frame (local preview or remote) asks the view to render;
 * drawing video is device work, so a render pass only clears and no frame is kept.
 */
public class ECOpenGlRender implements VideoRenderer, GLSurfaceView.Renderer {

	private final GLSurfaceView view;

	public ECOpenGlRender(GLSurfaceView view) {
		this.view = view;
	}

	/** A remote user's frame; degree is its rotation. */
	public void drawRemoteFrame(byte[] raw, int width, int height, int degree) {
		view.requestRender();
	}

	/** A local preview frame of length bytes; degree is its rotation. */
	public void drawPreviewFrame(byte[] data, int width, int height, int length, int degree) {
		view.requestRender();
	}

	@Override
	public void release() {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Opaque black, which every glClear in onDrawFrame uses.
		GLES20.glClearColor(0f, 0f, 0f, 1f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Runs on every resize, so the viewport always spans the whole surface in pixels.
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}
}
