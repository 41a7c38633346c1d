/*
 * Declares a Binder interface for call setup. It covers microphone and loudspeaker, SRTP, the call
 * id and type, cameras and snapshots, ring tones and sounds, audio configs, codecs, bit rate and
 * call or network statistics. Each Proxy method sends its call to another process: it writes an
 * interface token and its arguments into a Parcel, sends them under one of the TRANSACTION_ codes
 * and reads back an exception header and the result. On the service side, Stub.onTransact checks
 * the token and reads the same values in the same order. It then calls the abstract implementation
 * and writes the reply. For every method, the Proxy method, its onTransact case and its
 * transaction code must stay in step.
 */
package com.yuntongxun.ecsdk.core.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.CallStatisticsInfo;
import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.NetworkStatistic;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;

/**
 * Call setup service of the service side (audio, codecs, cameras, ring tones), implemented by
 * CallApiImpl and used by VoIPCallManagerImpl. Enum values travel as constant names.
 */
public interface IVoIPSetupService extends IInterface {

    /**
     * Mutes or unmutes the microphone.
     */
    int setMute(boolean mute) throws RemoteException;

    /**
     * Turns the loudspeaker on or off.
     */
    int enableLoudSpeaker(boolean enable) throws RemoteException;

    /**
     * @return whether the loudspeaker is on.
     */
    boolean isLoudspeakerOn() throws RemoteException;

    /**
     * Reports whether the microphone is muted. Across processes the answer travels as an int, 1
     * for true and 0 for false, and the Proxy reads any non-zero value as true.
     */
    boolean isMuted() throws RemoteException;

    /**
     * Sets SRTP; srtpMode is a SrtpMode constant name.
     */
    int setSrtpEnabled(boolean enable, String srtpMode, int cryptType, String keys) throws RemoteException;

    /**
     * @return the current call id.
     */
    String getCallId() throws RemoteException;

    /**
     * @return the CallType constant name of the call, or null.
     */
    String getCallType(String callId) throws RemoteException;

    /**
     * The array travels with writeTypedArray and is rebuilt by createTypedArray through
     * CameraInfo.CREATOR. A null array from the service arrives as null, and across processes the
     * caller always gets new CameraInfo objects.
     */
    CameraInfo[] getCameraInfos() throws RemoteException;

    /**
     * Turns NAT traversal on or off.
     */
    void setNatTraversal(boolean enable) throws RemoteException;

    /**
     * Selects the camera; rotate is a Rotate constant name.
     */
    void selectCamera(int cameraIndex, int capabilityIndex, int fps, String rotate, boolean force) throws RemoteException;

    /**
     * Sends callId and fileName as strings and returns the service's int result unchanged, with no
     * meaning given to it here.
     */
    int getLocalVideoSnapshot(String callId, String fileName) throws RemoteException;

    /**
     * Same wire layout as getLocalVideoSnapshot, callId then fileName, under its own transaction
     * code.
     */
    int getRemoteVideoSnapshot(String callId, String fileName) throws RemoteException;

    /**
     * The two flags travel as ints in the order hasRemoteView, glView, and the report string comes
     * back as is, possibly null.
     */
    String getSetupReport(boolean hasRemoteView, boolean glView) throws RemoteException;

    /**
     * The argument may be null. Across processes the service gets a new object rebuilt by
     * VoIPCallUserInfo.CREATOR, so later changes to the caller's instance are not seen. In the
     * same process, asInterface hands back the Stub itself, so the same instance is passed
     * directly.
     */
    void setCallUserInfo(VoIPCallUserInfo userInfo) throws RemoteException;

    /**
     * Sets a ring tone or sound; type is InComing, OutGoing, Disconnect or Ring_silent.
     */
    void updateRingSettings(boolean enabled, String type, String path) throws RemoteException;

    /**
     * Sets an audio config; the strings are AudioType and AudioMode constant names.
     */
    int setAudioConfig(String audioType, boolean enabled, String audioMode) throws RemoteException;

    /**
     * The audio type travels as its constant name string, and the boolean answer comes back as an
     * int.
     */
    boolean isAudioConfigSupported(String audioType) throws RemoteException;

    /**
     * @return the AudioMode constant name set for the AudioType.
     */
    String getAudioConfigMode(String audioType) throws RemoteException;

    /**
     * Sets the video bit rate.
     */
    void setVideoBitRates(int maxBitrate) throws RemoteException;

    /**
     * Enables or disables a Codec, given by constant name.
     */
    void setCodecEnabled(String codec, boolean enabled) throws RemoteException;

    /**
     * The codec travels as its constant name string, and the answer comes back as an int that the
     * Proxy reads as true when non-zero.
     */
    boolean isCodecEnabled(String codec) throws RemoteException;

    /**
     * May return null. On the wire a null result is a lone 0 int, and a non-null one is 1 followed
     * by the object's own fields.
     */
    CallStatisticsInfo getCallStatistics(String callId, boolean isVideo) throws RemoteException;

    /**
     * Same null handling as getCallStatistics: a leading int tells the Proxy whether a
     * NetworkStatistic follows in the reply.
     */
    NetworkStatistic getNetworkStatistic(String callId) throws RemoteException;

    /**
     * Returns the service's int unchanged, with no mapping or check on either side.
     */
    int getStreamType() throws RemoteException;

    /**
     * Turns the tone of a ring type (InComing, OutGoing, Disconnect) on or off.
     */
    void setSoundEnabled(String type, boolean enabled) throws RemoteException;

    /**
     * The type travels as a string, and the answer comes back as an int, 1 or 0.
     */
    boolean isSoundEnabled(String type) throws RemoteException;

    /**
     * Base class for the service side. A subclass supplies the interface methods, and this class
     * turns incoming transactions into calls on them. Because it is itself a Binder, a Stub
     * instance can be returned from a bound service and handed across processes.
     */
    public static abstract class Stub extends Binder implements IVoIPSetupService {

        /**
         * Token written first by every Proxy call and checked first by every onTransact case. Both
         * sides must use exactly this string, or enforceInterface rejects the call with a
         * SecurityException. asInterface also uses it to find a local instance.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IVoIPSetupService";

        public Stub() {
            // Registering this object under DESCRIPTOR makes queryLocalInterface return it. This
            // lets asInterface skip the Proxy when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder, the object itself in its own process, otherwise a blocking proxy.
         */
        public static IVoIPSetupService asInterface(IBinder obj) {
            // A null binder, as before a service connection exists, gives a null interface rather
            // than a Proxy around null.
            if (obj == null) {
                return null;
            }
            // A non-null local interface means the binder lives in this process. Calls then go
            // straight to the Stub subclass with no parceling: arguments pass by reference and
            // exceptions are thrown directly.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IVoIPSetupService) {
                return (IVoIPSetupService) iin;
            }
            // A new Proxy is made on every call with a remote binder. Nothing is cached, so two
            // calls give two wrappers around the same binder.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, so the object returned here is what a service hands out
            // from onBind or its equivalent.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Each case reads the arguments in the order the matching Proxy method writes them.
            // A Parcelable is preceded by an int: 0 for null, 1 when the object follows.
            switch (code) {
            // Answers the platform's descriptor query without enforceInterface, since this code
            // carries no token. It replies with just the descriptor string.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Every case below follows the same steps. enforceInterface checks the token, the
            // arguments are read, the implementation is called, writeNoException writes a header
            // and the result is written last. Proxy.readException expects that header before any
            // result, so the order cannot change.
            case TRANSACTION_setMute: {
                data.enforceInterface(DESCRIPTOR);
                // Booleans arrive as ints. Any non-zero value is true, so a stray 2 still reads as
                // true rather than failing.
                boolean mute = 0 != data.readInt();
                int _result = this.setMute(mute);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_enableLoudSpeaker: {
                data.enforceInterface(DESCRIPTOR);
                boolean enable = 0 != data.readInt();
                int _result = this.enableLoudSpeaker(enable);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_isLoudspeakerOn: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isLoudspeakerOn();
                reply.writeNoException();
                // Booleans go back as exactly 1 or 0, which the Proxy turns back with a non-zero
                // test.
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_isMuted: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isMuted();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Reads enable, srtpMode, cryptType, keys. This must match the write order in the
            // Proxy's setSrtpEnabled, or the strings and ints would be read from the wrong slots.
            case TRANSACTION_setSrtpEnabled: {
                data.enforceInterface(DESCRIPTOR);
                boolean enable = 0 != data.readInt();
                String srtpMode = data.readString();
                int cryptType = data.readInt();
                String keys = data.readString();
                int _result = this.setSrtpEnabled(enable, srtpMode, cryptType, keys);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getCallId: {
                data.enforceInterface(DESCRIPTOR);
                String _result = this.getCallId();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getCallType: {
                data.enforceInterface(DESCRIPTOR);
                String callId = data.readString();
                String _result = this.getCallType(callId);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getCameraInfos: {
                data.enforceInterface(DESCRIPTOR);
                CameraInfo[] _result = this.getCameraInfos();
                reply.writeNoException();
                // writeTypedArray writes a length, -1 for a null array, and then each element
                // behind its own null marker. The return-value flag is passed to each CameraInfo's
                // writeToParcel.
                reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            // Void methods write only the exception header, so the Proxy's readException still has
            // something to read.
            case TRANSACTION_setNatTraversal: {
                data.enforceInterface(DESCRIPTOR);
                boolean enable = 0 != data.readInt();
                this.setNatTraversal(enable);
                reply.writeNoException();
                return true;
            }
            // Reads three ints, a string, then the force flag as an int, mirroring the Proxy's
            // selectCamera write order.
            case TRANSACTION_selectCamera: {
                data.enforceInterface(DESCRIPTOR);
                int cameraIndex = data.readInt();
                int capabilityIndex = data.readInt();
                int fps = data.readInt();
                String rotate = data.readString();
                boolean force = 0 != data.readInt();
                this.selectCamera(cameraIndex, capabilityIndex, fps, rotate, force);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getLocalVideoSnapshot: {
                data.enforceInterface(DESCRIPTOR);
                String callId = data.readString();
                String fileName = data.readString();
                int _result = this.getLocalVideoSnapshot(callId, fileName);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getRemoteVideoSnapshot: {
                data.enforceInterface(DESCRIPTOR);
                String callId = data.readString();
                String fileName = data.readString();
                int _result = this.getRemoteVideoSnapshot(callId, fileName);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getSetupReport: {
                data.enforceInterface(DESCRIPTOR);
                boolean hasRemoteView = 0 != data.readInt();
                boolean glView = 0 != data.readInt();
                String _result = this.getSetupReport(hasRemoteView, glView);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_setCallUserInfo: {
                data.enforceInterface(DESCRIPTOR);
                VoIPCallUserInfo userInfo = null;
                // When the marker is non-zero, the service receives a new instance built from the
                // parcel, not the sender's object.
                if (0 != data.readInt()) {
                    userInfo = VoIPCallUserInfo.CREATOR.createFromParcel(data);
                }
                this.setCallUserInfo(userInfo);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_updateRingSettings: {
                data.enforceInterface(DESCRIPTOR);
                boolean enabled = 0 != data.readInt();
                String type = data.readString();
                String path = data.readString();
                this.updateRingSettings(enabled, type, path);
                reply.writeNoException();
                return true;
            }
            // Here the string comes before the boolean, unlike updateRingSettings just above,
            // which reads the boolean first. Each case must follow its own Proxy method's order.
            case TRANSACTION_setAudioConfig: {
                data.enforceInterface(DESCRIPTOR);
                String audioType = data.readString();
                boolean enabled = 0 != data.readInt();
                String audioMode = data.readString();
                int _result = this.setAudioConfig(audioType, enabled, audioMode);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_isAudioConfigSupported: {
                data.enforceInterface(DESCRIPTOR);
                String audioType = data.readString();
                boolean _result = this.isAudioConfigSupported(audioType);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getAudioConfigMode: {
                data.enforceInterface(DESCRIPTOR);
                String audioType = data.readString();
                String _result = this.getAudioConfigMode(audioType);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_setVideoBitRates: {
                data.enforceInterface(DESCRIPTOR);
                int maxBitrate = data.readInt();
                this.setVideoBitRates(maxBitrate);
                reply.writeNoException();
                return true;
            }
            // String first, then the flag, the reverse of updateRingSettings. setSoundEnabled
            // below uses this same string-first order.
            case TRANSACTION_setCodecEnabled: {
                data.enforceInterface(DESCRIPTOR);
                String codec = data.readString();
                boolean enabled = 0 != data.readInt();
                this.setCodecEnabled(codec, enabled);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_isCodecEnabled: {
                data.enforceInterface(DESCRIPTOR);
                String codec = data.readString();
                boolean _result = this.isCodecEnabled(codec);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getCallStatistics: {
                data.enforceInterface(DESCRIPTOR);
                String callId = data.readString();
                boolean isVideo = 0 != data.readInt();
                CallStatisticsInfo _result = this.getCallStatistics(callId, isVideo);
                reply.writeNoException();
                // The marker int lets a null statistics result cross the wire. The Proxy reads it
                // before deciding whether to call the CREATOR.
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getNetworkStatistic: {
                data.enforceInterface(DESCRIPTOR);
                String callId = data.readString();
                NetworkStatistic _result = this.getNetworkStatistic(callId);
                reply.writeNoException();
                // Same marker scheme as getCallStatistics, applied to a NetworkStatistic result.
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getStreamType: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.getStreamType();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // Reads type then enabled, matching the Proxy's setSoundEnabled. Nothing is written
            // after the exception header.
            case TRANSACTION_setSoundEnabled: {
                data.enforceInterface(DESCRIPTOR);
                String type = data.readString();
                boolean enabled = 0 != data.readInt();
                this.setSoundEnabled(type, enabled);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_isSoundEnabled: {
                data.enforceInterface(DESCRIPTOR);
                String type = data.readString();
                boolean _result = this.isSoundEnabled(type);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            }
            // Codes not listed above, including any unknown to this interface, go to the Binder
            // base class. That class handles its own system codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements IVoIPSetupService {
            /**
             * The remote binder every call is sent through; it is set once in the constructor.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                // Returns the wrapped remote binder, not the Proxy. Callers can use it for
                // binder-level calls such as linkToDeath.
                return this.remote;
            }

            @Override
            public final int setMute(boolean mute) throws RemoteException {
                // Parcels come from a shared pool; the recycle calls in finally return them. A
                // Parcel must not be used after recycle.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    // The token must be the first thing written, because onTransact's
                    // enforceInterface reads it before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mute ? 1 : 0);
                    // Flags 0 makes this a blocking two-way call. If the service's process has
                    // died, transact throws DeadObjectException, which is a RemoteException.
                    remote.transact(TRANSACTION_setMute, _data, _reply, 0);
                    // Rethrows in the caller any exception the service wrote into the reply. It
                    // must run before the result is read, since the exception header comes first.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final int enableLoudSpeaker(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enable ? 1 : 0);
                    remote.transact(TRANSACTION_enableLoudSpeaker, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final boolean isLoudspeakerOn() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isLoudspeakerOn, _data, _reply, 0);
                    _reply.readException();
                    // Reads back the 1 or 0 written by onTransact, treating any non-zero int as
                    // true.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final boolean isMuted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isMuted, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final int setSrtpEnabled(boolean enable, String srtpMode, int cryptType, String keys) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes enable, srtpMode, cryptType, keys in this exact order, which
                    // onTransact reads back one for one.
                    _data.writeInt(enable ? 1 : 0);
                    _data.writeString(srtpMode);
                    _data.writeInt(cryptType);
                    _data.writeString(keys);
                    remote.transact(TRANSACTION_setSrtpEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final String getCallId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCallId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final String getCallType(String callId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callId);
                    remote.transact(TRANSACTION_getCallType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final CameraInfo[] getCameraInfos() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                CameraInfo[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCameraInfos, _data, _reply, 0);
                    _reply.readException();
                    // createTypedArray reads the length written by writeTypedArray. It returns
                    // null for -1, otherwise builds each non-null element with CameraInfo.CREATOR.
                    _result = _reply.createTypedArray(CameraInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final void setNatTraversal(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enable ? 1 : 0);
                    remote.transact(TRANSACTION_setNatTraversal, _data, _reply, 0);
                    // No result is read, but readException is still needed so that a failure in
                    // the service surfaces here.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void selectCamera(int cameraIndex, int capabilityIndex, int fps, String rotate, boolean force) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes cameraIndex, capabilityIndex and fps as ints, then rotate as a
                    // string, then force as 1 or 0, the order onTransact expects.
                    _data.writeInt(cameraIndex);
                    _data.writeInt(capabilityIndex);
                    _data.writeInt(fps);
                    _data.writeString(rotate);
                    _data.writeInt(force ? 1 : 0);
                    remote.transact(TRANSACTION_selectCamera, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final int getLocalVideoSnapshot(String callId, String fileName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callId);
                    _data.writeString(fileName);
                    remote.transact(TRANSACTION_getLocalVideoSnapshot, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final int getRemoteVideoSnapshot(String callId, String fileName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callId);
                    _data.writeString(fileName);
                    remote.transact(TRANSACTION_getRemoteVideoSnapshot, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final String getSetupReport(boolean hasRemoteView, boolean glView) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(hasRemoteView ? 1 : 0);
                    _data.writeInt(glView ? 1 : 0);
                    remote.transact(TRANSACTION_getSetupReport, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final void setCallUserInfo(VoIPCallUserInfo userInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A leading 1 or 0 tells onTransact whether a VoIPCallUserInfo follows, so
                    // null arguments are allowed.
                    if (userInfo != null) {
                        _data.writeInt(1);
                        // Flag 0 is used because this is an argument, not a return value, unlike
                        // the return-value flag onTransact passes for results.
                        userInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_setCallUserInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void updateRingSettings(boolean enabled, String type, String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Boolean first, then type and path, the order onTransact's updateRingSettings
                    // case reads.
                    _data.writeInt(enabled ? 1 : 0);
                    _data.writeString(type);
                    _data.writeString(path);
                    remote.transact(TRANSACTION_updateRingSettings, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final int setAudioConfig(String audioType, boolean enabled, String audioMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // audioType, then enabled as an int, then audioMode, matching the read order
                    // in onTransact.
                    _data.writeString(audioType);
                    _data.writeInt(enabled ? 1 : 0);
                    _data.writeString(audioMode);
                    remote.transact(TRANSACTION_setAudioConfig, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final boolean isAudioConfigSupported(String audioType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(audioType);
                    remote.transact(TRANSACTION_isAudioConfigSupported, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final String getAudioConfigMode(String audioType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(audioType);
                    remote.transact(TRANSACTION_getAudioConfigMode, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final void setVideoBitRates(int maxBitrate) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(maxBitrate);
                    remote.transact(TRANSACTION_setVideoBitRates, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void setCodecEnabled(String codec, boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // String before boolean here; swapping these two writes would make onTransact
                    // read the codec name from an int slot.
                    _data.writeString(codec);
                    _data.writeInt(enabled ? 1 : 0);
                    remote.transact(TRANSACTION_setCodecEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final boolean isCodecEnabled(String codec) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(codec);
                    remote.transact(TRANSACTION_isCodecEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final CallStatisticsInfo getCallStatistics(String callId, boolean isVideo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                CallStatisticsInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callId);
                    _data.writeInt(isVideo ? 1 : 0);
                    remote.transact(TRANSACTION_getCallStatistics, _data, _reply, 0);
                    _reply.readException();
                    // Starts as null so that a 0 marker in the reply leaves the method returning
                    // null.
                    _result = null;
                    // Only a non-zero marker means object data follows; then the CREATOR reads
                    // exactly what writeToParcel wrote on the service side.
                    if (0 != _reply.readInt()) {
                        _result = CallStatisticsInfo.CREATOR.createFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final NetworkStatistic getNetworkStatistic(String callId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                NetworkStatistic _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callId);
                    remote.transact(TRANSACTION_getNetworkStatistic, _data, _reply, 0);
                    _reply.readException();
                    _result = null;
                    // Same marker check as getCallStatistics: 0 gives null, otherwise
                    // NetworkStatistic.CREATOR rebuilds the object.
                    if (0 != _reply.readInt()) {
                        _result = NetworkStatistic.CREATOR.createFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final int getStreamType() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getStreamType, _data, _reply, 0);
                    _reply.readException();
                    // The int is returned unchanged.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final void setSoundEnabled(String type, boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes type then enabled, the order onTransact's setSoundEnabled case reads
                    // them.
                    _data.writeString(type);
                    _data.writeInt(enabled ? 1 : 0);
                    remote.transact(TRANSACTION_setSoundEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final boolean isSoundEnabled(String type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    remote.transact(TRANSACTION_isSoundEnabled, _data, _reply, 0);
                    _reply.readException();
                    // Reads the 1 or 0 answer after the exception header.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION, which is 1, in declaration order. For
         * example, isSoundEnabled is 1 + 25 = 26. Both processes must use the same numbering.
         * Inserting a method in the middle shifts every later code, so a peer using the old
         * numbering would reach the wrong method.
         */
        static final int TRANSACTION_setMute = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_enableLoudSpeaker = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isLoudspeakerOn = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_isMuted = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_setSrtpEnabled = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getCallId = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getCallType = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getCameraInfos = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_setNatTraversal = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_selectCamera = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getLocalVideoSnapshot = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_getRemoteVideoSnapshot = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getSetupReport = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_setCallUserInfo = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_updateRingSettings = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_setAudioConfig = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_isAudioConfigSupported = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_getAudioConfigMode = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_setVideoBitRates = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_setCodecEnabled = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_isCodecEnabled = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_getCallStatistics = (IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_getNetworkStatistic = (IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_getStreamType = (IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_setSoundEnabled = (IBinder.FIRST_CALL_TRANSACTION + 24);
        /**
         * The highest code used; a new method appended after this one would take
         * FIRST_CALL_TRANSACTION + 26 and need a matching case in onTransact.
         */
        static final int TRANSACTION_isSoundEnabled = (IBinder.FIRST_CALL_TRANSACTION + 25);
    }
}
