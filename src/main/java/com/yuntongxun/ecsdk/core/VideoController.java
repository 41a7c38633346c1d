/*
 * The constructor registers the callback stub with the service, and from then on the service
 * drives the camera. startCapture records the camera index and rotation and opens the camera when
 * the app allows capture, setCaptureSize reopens it at the new size, and stopCapture closes it.
 * The app side toggles capture, swaps views and resets the camera. All fields are guarded by the
 * controller's monitor, which both the public methods and the stub take. The preview callback
 * copies the shared fields under that monitor and then delivers the frame outside it.
 */
package com.yuntongxun.ecsdk.core;

import android.hardware.Camera;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.TextureView;

import com.yuntongxun.ecsdk.core.ipc.ICallService;
import com.yuntongxun.ecsdk.core.ipc.ICallServiceCallback;
import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.video.FrameListener;
import com.yuntongxun.ecsdk.core.voip.AndroidVideoCaptureDevice;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;

import java.io.IOException;
import java.util.List;

/**
 * Client side of video capture. The service asks for the camera through ICallServiceCallback; this
 * opens it (android.hardware.Camera), previews into the capture view, and hands every preview frame
 * to the attached FrameListener and to the service through ICallService.
 */
public class VideoController {

	private static final String TAG = ECLogger.getTag(VideoController.class);

	private final ICallService service;
	private FrameListener frameListener;
	private SurfaceView captureView;
	private TextureView textureView;
	/** Whether the app wants its camera used at all (setCapture). */
	private boolean needCapture = true;
	/** Whether the service has asked for capture and not yet stopped it. */
	private boolean started;
	/**
	 * Non-null exactly while the camera is open; openCamera and closeCamera both key off it.
	 */
	private Camera camera;
	/**
	 * Camera id for Camera.open, set by startCapture, or from an ECCaptureView on reset.
	 */
	private int cameraIndex;
	/** Preview size asked for by the service; 0 keeps the camera's default. */
	private int width;
	private int height;
	/**
	 * Size reported with each frame: the requested size when one was set, otherwise the camera's
	 * default preview size.
	 */
	private int previewWidth;
	private int previewHeight;
	/** Rotation in degrees passed with each frame. */
	private int rotation;

	public VideoController(ICallService service) {
		this.service = service;
		// A null service skips registration, so no capture requests arrive.
		if (service != null) {
			try {
				service.registerCallback(callback);
			} catch (RemoteException e) {
				ECLogger.errorWithException(TAG, e, "get RemoteException on registerCallback");
			}
		}
	}

	/** Turning capture off closes the camera; turning it on reopens it if the service wants capture. */
	public synchronized void setCapture(boolean open) {
		// needCapture is remembered so that a later startCapture honours it.
		needCapture = open;
		if (!open) {
			closeCamera();
		} else if (started) {
			openCamera();
		}
	}

	/**
	 * Sets the views the preview goes to. A GL capture view gets no camera preview: it draws the
	 * frames handed to the FrameListener.
	 */
	public synchronized void setViews(SurfaceView captureView, TextureView textureView) {
		this.captureView = captureView;
		this.textureView = textureView;
		// With a camera open, the preview is restarted so the new views take effect at once;
		// otherwise the next openCamera picks them up.
		if (camera != null) {
			camera.stopPreview();
			startPreview();
		}
	}

	public synchronized void attachCallback(FrameListener listener) {
		frameListener = listener;
	}

	/**
	 * Closes the open camera and opens it again, on the camera the capture view now names when it
	 * is an ECCaptureView.
	 */
	public synchronized void resetCamera() {
		// When the camera is closed nothing changes, not even cameraIndex.
		if (camera == null) {
			return;
		}
		closeCamera();
		if (captureView instanceof ECCaptureView) {
			// Other capture views keep the previous index, so the same camera is reopened.
			cameraIndex = ((ECCaptureView) captureView).getCameraIndex();
		}
		openCamera();
	}

	/** Opens cameraIndex and starts its preview; false when the camera cannot be used. */
	private boolean openCamera() {
		// An already open camera counts as success, so repeated requests do not reopen it.
		if (camera != null) {
			return true;
		}
		try {
			camera = Camera.open(cameraIndex);
			Camera.Parameters params = camera.getParameters();
			// Only a positive size pair is applied; setParameters throws RuntimeException for a
			// size the camera does not support, which lands in the catch below.
			if (width > 0 && height > 0) {
				params.setPreviewSize(width, height);
				camera.setParameters(params);
			}
			// The size is read from params, so it is the requested size after setParameters, or
			// the camera's default when none was set.
			Camera.Size size = params.getPreviewSize();
			previewWidth = size != null ? size.width : width;
			previewHeight = size != null ? size.height : height;
			camera.setPreviewCallback(previewCallback);
			startPreview();
			ECLogger.debug(TAG, "camera %d open, preview %d x %d", cameraIndex, previewWidth, previewHeight);
			return true;
		} catch (RuntimeException e) {
			ECLogger.errorWithException(TAG, e, "open camera %d fail", cameraIndex);
			// Releases a camera opened before the failure, so a later open can take it again.
			closeCamera();
			return false;
		}
	}

	private void startPreview() {
		try {
			// A non-GL SurfaceView takes precedence over the TextureView; the TextureView is used
			// only once its SurfaceTexture exists.
			if (captureView != null && !(captureView instanceof ECOpenGlView)) {
				camera.setPreviewDisplay(captureView.getHolder());
			} else if (textureView != null && textureView.getSurfaceTexture() != null) {
				camera.setPreviewTexture(textureView.getSurfaceTexture());
			} else {
				// With no usable target, the display is cleared.
				camera.setPreviewDisplay(null);
			}
		} catch (IOException e) {
			// A failed target is logged, and the preview is started anyway.
			ECLogger.errorWithException(TAG, e, "set preview target fail");
		}
		camera.startPreview();
	}

	private void closeCamera() {
		if (camera == null) {
			return;
		}
		// The callback is removed first so that no frame arrives for a released camera.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		// openCamera checks this field, so clearing it lets the next open really reopen the
		// camera.
		camera = null;
	}

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera cam) {
			FrameListener listener;
			int frameWidth;
			int frameHeight;
			int degree;
			// The fields are copied under the lock so the listener and service calls run without
			// holding it, and other threads calling into the controller do not wait on the app.
			synchronized (VideoController.this) {
				listener = frameListener;
				frameWidth = previewWidth;
				frameHeight = previewHeight;
				degree = rotation;
			}
			if (listener != null) {
				listener.onFrame(data, frameWidth, frameHeight, degree);
			}
			try {
				// The service gets every frame, with or without a listener, timestamped by
				// elapsedRealtime, which counts from boot including sleep.
				service.pushFrame(data, data.length, SystemClock.elapsedRealtime());
			} catch (RemoteException e) {
				ECLogger.errorWithException(TAG, e, "get RemoteException on pushFrame");
			}
		}
	};

	/**
	 * What the service asks of the camera: startCapture starts capture on a camera, setCaptureSize sets
	 * the preview size, setRotation/getRotation set and read the frames' rotation, and
	 * stopCapture closes the camera.
	 */
	private final ICallServiceCallback.CallServiceCallbackStub callback = new ICallServiceCallback.CallServiceCallbackStub() {

		/** Returns whether the camera is now open. */
		@Override
		public boolean startCapture(int index, long capability, String name, List<AndroidVideoCaptureDevice> devices) {
			synchronized (VideoController.this) {
				ECLogger.debug(TAG, "start capture camera %d (%s) capability %d", index, name, capability);
				cameraIndex = index;
				if (devices != null) {
					// The rotation comes from the device whose index matches; with no match or no
					// list, the earlier rotation stays.
					for (AndroidVideoCaptureDevice device : devices) {
						if (device.index == index) {
							rotation = device.orientation;
						}
					}
				}
				// started is set even when needCapture is false, so a later setCapture(true) opens
				// the camera.
				started = true;
				// Returns false without touching the camera when the app has turned capture off,
				// or when opening fails.
				return needCapture && openCamera();
			}
		}

		@Override
		public int setCaptureSize(int cameraId, int width, int height) {
			synchronized (VideoController.this) {
				VideoController.this.width = width;
				VideoController.this.height = height;
				// Only an open camera with the same id is reopened to apply the size; otherwise
				// the size waits for the next open. The result is always 0.
				if (camera != null && cameraId == cameraIndex) {
					closeCamera();
					openCamera();
				}
				return 0;
			}
		}

		@Override
		public int getRotation() {
			synchronized (VideoController.this) {
				return rotation;
			}
		}

		@Override
		public void setRotation(int degrees) {
			synchronized (VideoController.this) {
				rotation = degrees;
			}
		}

		@Override
		public void stopCapture() {
			synchronized (VideoController.this) {
				// Clearing started keeps setCapture(true) from reopening the camera until the next
				// startCapture.
				started = false;
				closeCamera();
			}
		}
	};
}
