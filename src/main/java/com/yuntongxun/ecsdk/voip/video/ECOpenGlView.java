/*
 * Sets up a GLSurfaceView for OpenGL ES 2 with its own ECOpenGlRender that draws only on request.
 * It also offers static checks for whether a given view is one.
 */
package com.yuntongxun.ecsdk.voip.video;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;

/**
 * GLSurfaceView for call and meeting video. It owns its ECOpenGlRender, which the call manager
 * feeds with frames; it renders only when a frame arrives.
 */
public class ECOpenGlView extends GLSurfaceView {

	private ECOpenGlRender render;

	public ECOpenGlView(Context context) {
		super(context);
		init();
	}

	public ECOpenGlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// GLSurfaceView needs the client version before setRenderer, and setRenderMode only after
		// it; calling these three in another order throws.
		setEGLContextClientVersion(2);
		render = new ECOpenGlRender(this);
		setRenderer(render);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public ECOpenGlRender getRender() {
		return render;
	}

	/** True when the view is an ECOpenGlView, so it draws through its own render. */
	public static boolean isGlView(View view) {
		return view instanceof ECOpenGlView;
	}

	/** The same test as isGlView, under the name the meeting manager uses. */
	public static boolean isOpenGlView(View view) {
		return isGlView(view);
	}
}
