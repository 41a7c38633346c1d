/*
 * Connects video capture across processes in both directions. Frames pushed by a client are handed
 * to the capture device set through setCaptureDevice, and are dropped while none is set. Capture
 * commands go the other way: the public static methods call the static delegate, which forwards
 * each one to the callback registered on the most recently constructed stub. A stub must be
 * constructed and registerCallback called before any static method runs, because the delegate
 * reads instance and its callback with no null checks.
 */
package com.yuntongxun.ecsdk.core.ipc;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.voip.AndroidVideoCaptureDevice;
import com.yuntongxun.ecsdk.core.voip.VideoCaptureAndroid;

import java.util.List;

public class VideoCaptureStub extends ICallService.CallServiceStub {

    private static final String TAG = ECLogger.getTag(VideoCaptureStub.class);
    /**
     * Overwritten by each constructor call, so the static capture methods always go to the newest
     * stub.
     */
    protected static VideoCaptureStub instance;

    /**
     * Holds only one client; each registerCallback replaces the previous one.
     */
    private ICallServiceCallback callback;

    private VideoCaptureAndroid captureDevice;

    public VideoCaptureStub() {
        instance = this;
    }

    public final void setCaptureDevice(VideoCaptureAndroid captureDevice) {
        this.captureDevice = captureDevice;
    }

    // Relays each call to the callback registered on the current instance.
    private static final ICallServiceCallback.CallServiceCallbackStub delegate = new ICallServiceCallback.CallServiceCallbackStub() {

        @Override
        public final boolean startCapture(int cameraId, long capability, String name, List<AndroidVideoCaptureDevice> list) throws RemoteException {

            // If instance or its callback is null, this throws NullPointerException, which the
            // static wrappers below do not catch because they only catch RemoteException.
            return instance.callback.startCapture(cameraId, capability, name, list);
        }

        @Override
        public final int setCaptureSize(int id, int width, int height) throws RemoteException {

            return instance.callback.setCaptureSize(id, width, height);
        }

        @Override
        public final int getRotation() throws RemoteException {

            return instance.callback.getRotation();
        }

        @Override
        public final void setRotation(int rotation) throws RemoteException {

            instance.callback.setRotation(rotation);
        }

        @Override
        public final void stopCapture() throws RemoteException {

            instance.callback.stopCapture();
        }
    };

    @Override
    public final void pushFrame(final byte[] data, final int length, final long timestamp) {
        if (captureDevice != null) {
            captureDevice.deliverFrame(data, length, timestamp);
        }
    }

    @Override
    public final int checkCall(final long handle, final int width, final int height) {
        return -1;
    }

    @Override
    public final void releaseCall(final long handle) {
    }

    @Override
    public final void registerCallback(final ICallServiceCallback callback) {
        // A null argument clears the callback, and the next static capture call then throws
        // NullPointerException.
        this.callback = callback;
    }

    /**
     * Static entry points for capture code. Each result comes straight from the registered
     * callback; when the callback's process cannot be reached, the failure is logged and false or
     * -1 is returned.
     */
    public static boolean startCapture(final int id, final long capabilities, final String name, final List<AndroidVideoCaptureDevice> devices) {
        try {
            return delegate.startCapture(id, capabilities, name, devices);
        } catch (RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException on startCapture");
            return false;
        }
    }

    /**
     * A -1 from a failed call looks the same as a -1 returned by the callback itself.
     */
    public static int setCaptureSize(final int id, final int width, final int height) {
        try {
            return delegate.setCaptureSize(id, width, height);
        } catch (RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException on setCaptureSize");
            return -1;
        }
    }

    /**
     * -1 means the callback could not be reached, so callers must not treat it as a real rotation.
     */
    public static int getRotation() {
        try {
            return delegate.getRotation();
        } catch (RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException on getRotation");
            return -1;
        }
    }

    /**
     * A failure is only logged, and the caller cannot tell whether the rotation was applied.
     */
    public static void setRotation(final int rotation) {
        try {
            delegate.setRotation(rotation);
        } catch (RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException on setRotation");
        }
    }

    /**
     * As with setRotation, a failed stop is logged and not reported to the caller.
     */
    public static void stopCapture() {
        try {
            delegate.stopCapture();
        } catch (RemoteException e) {
            ECLogger.errorWithException(TAG, e, "get RemoteException on stopCapture");
        }
    }
}
