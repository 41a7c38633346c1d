/*
 * Carries login, status queries, settings and service lookups from one process to another over
 * Android Binder. A server subclasses Stub and implements the methods. Stub.onTransact reads each
 * incoming call by its transaction code, runs the matching local method and writes the outcome
 * into the reply parcel. A client gets an IDispatcher from Stub.asInterface: in the same process
 * that is the local Stub object itself, otherwise a Proxy that writes the arguments, calls
 * transact on the remote binder and reads the reply. Both sides must use the same code, interface
 * token and order of values for each call, or the reads drift out of step with the writes.
 */
package com.yuntongxun.ecsdk.core.connection;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECNotifyOptions;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.ipc.CustomerService;
import com.yuntongxun.ecsdk.core.ipc.GroupService;
import com.yuntongxun.ecsdk.core.ipc.ICallService;
import com.yuntongxun.ecsdk.core.ipc.IMeetingService;
import com.yuntongxun.ecsdk.core.ipc.IVoIPService;
import com.yuntongxun.ecsdk.core.ipc.IVoIPSetupService;
import com.yuntongxun.ecsdk.core.ipc.ChatService;
import com.yuntongxun.ecsdk.core.service.ICooperateService;
import com.yuntongxun.ecsdk.core.service.ILiveStreamService;
import com.yuntongxun.ecsdk.core.setup.YuntxAuthParameters;

/**
 * Every method declares RemoteException because a Proxy call can fail in the binder transport
 * itself. A call on a local Stub subclass goes straight to the implementation and only throws what
 * that code throws.
 */
public interface IDispatcher extends IInterface {

    /**
     * Across processes each boolean result travels as an int, 1 for true and 0 for false. The
     * Proxy turns any nonzero int back into true.
     */
    boolean isAvailable() throws RemoteException;

    /**
     * A null parameters object is not an error on the wire. The Proxy sends a 0 flag instead of
     * the object, and the implementation receives null.
     */
    boolean login(YuntxAuthParameters parameters) throws RemoteException;

    /**
     * The only method sent one-way. A Proxy caller returns as soon as the call is queued and
     * learns nothing about whether the implementation ran or failed.
     */
    void setNotifyMode(String notifyMode) throws RemoteException;

    /**
     * Strings cross with writeString and readString, so a null result reaches a Proxy caller as
     * null and not as an empty string.
     */
    String getLastError() throws RemoteException;

    /**
     * Each service getter sends back only the service's binder. The Proxy wraps that binder again
     * through the service's own asInterface, so the caller gets a handle to the object that lives
     * in the serving process, not a copy of it.
     */
    ChatService getChatService() throws RemoteException;

    GroupService getGroupService() throws RemoteException;

    IVoIPService getVoIPService() throws RemoteException;

    IVoIPSetupService getVoIPSetupService() throws RemoteException;

    ICallService getCallService() throws RemoteException;

    CustomerService getCustomerService() throws RemoteException;

    IMeetingService getMeetingService() throws RemoteException;

    ICooperateService getCooperateService() throws RemoteException;

    ILiveStreamService getLiveStreamService() throws RemoteException;

    /**
     * Across processes the array is written as a length followed by its elements. It may reach the
     * implementation as null, empty or filled, exactly as the caller passed it.
     */
    String getUsersState(String[] values) throws RemoteException;

    String getOnlineMultiDevice() throws RemoteException;

    /**
     * Uses the same null scheme as login: a leading int flag of 0 stands for a null info, and 1
     * means the flattened PersonInfo follows.
     */
    String updatePersonInfo(PersonInfo info) throws RemoteException;

    String getPersonInfo(String userId) throws RemoteException;

    /**
     * Unlike setNotifyMode, this call waits for the far side to finish, so failures reported by
     * the implementation reach the caller.
     */
    void setNotifyOptions(ECNotifyOptions options) throws RemoteException;

    String publishPresence(String presenceType) throws RemoteException;

    void setDeviceType(String deviceType) throws RemoteException;

    boolean isOnline() throws RemoteException;

    /**
     * Both values are strings, port included, and are sent in argument order. A receiver that read
     * them in the other order would swap host and port without any error.
     */
    void setPrivateCloudAddress(String host, String port) throws RemoteException;

    boolean isSupportMedia() throws RemoteException;

    boolean isSupportVideo() throws RemoteException;

    boolean isSupportMeeting() throws RemoteException;

    boolean isConnected() throws RemoteException;

    void switchServerEnv(boolean enabled) throws RemoteException;

    void setPullAllVersionRule(boolean enabled) throws RemoteException;

    /**
     * The callback crosses as its binder. The receiving side gets whatever
     * IServiceCallback.Stub.asInterface builds from that binder.
     */
    void registerListener(IServiceCallback callback) throws RemoteException;

    /**
     * Because the callback is rebuilt from its binder on each call, register and unregister pass
     * the same binder but not necessarily the same Java object to the implementation.
     */
    void unregisterListener(IServiceCallback callback) throws RemoteException;

    /**
     * Carries no arguments and no result, yet still blocks until the far side has finished reset
     * and reported success or failure.
     */
    void reset() throws RemoteException;

    /**
     * The int result is passed through unchanged in both directions. The Proxy applies no mapping,
     * so its meaning is whatever the implementation returns.
     */
    int setKeepAlive(boolean flag) throws RemoteException;

    boolean checkUserExist(String userId) throws RemoteException;

    String getDeviceId() throws RemoteException;

    String getAppKey() throws RemoteException;

    /**
     * Server half of the contract. A concrete subclass supplies the interface methods, and this
     * class is itself the Binder that other processes call into. It turns each incoming
     * transaction into one direct call on this.
     */
    public abstract static class Stub extends Binder implements IDispatcher {

        /**
         * Codes run from 1 to 35, one per interface method. IBinder.FIRST_CALL_TRANSACTION is 1,
         * so they sit in the range for user calls. The Proxy sends, and onTransact switches on,
         * the same constant, so every number must stay unique and the two sides must agree on it.
         */
        static final int TRANSACTION_isAvailable = 1;
        static final int TRANSACTION_login = 2;
        static final int TRANSACTION_setNotifyMode = 3;
        static final int TRANSACTION_getLastError = 4;
        static final int TRANSACTION_getChatService = 5;
        static final int TRANSACTION_getGroupService = 6;
        static final int TRANSACTION_getVoIPService = 7;
        static final int TRANSACTION_getVoIPSetupService = 8;
        static final int TRANSACTION_getCallService = 9;
        static final int TRANSACTION_getCustomerService = 10;
        static final int TRANSACTION_getMeetingService = 11;
        static final int TRANSACTION_getCooperateService = 12;
        static final int TRANSACTION_getLiveStreamService = 13;
        static final int TRANSACTION_getUsersState = 14;
        static final int TRANSACTION_getOnlineMultiDevice = 15;
        static final int TRANSACTION_updatePersonInfo = 16;
        static final int TRANSACTION_getPersonInfo = 17;
        static final int TRANSACTION_setNotifyOptions = 18;
        static final int TRANSACTION_publishPresence = 19;
        static final int TRANSACTION_setDeviceType = 20;
        static final int TRANSACTION_isOnline = 21;
        static final int TRANSACTION_setPrivateCloudAddress = 22;
        static final int TRANSACTION_isSupportMedia = 23;
        static final int TRANSACTION_isSupportVideo = 24;
        static final int TRANSACTION_isSupportMeeting = 25;
        static final int TRANSACTION_isConnected = 26;
        static final int TRANSACTION_switchServerEnv = 27;
        static final int TRANSACTION_setPullAllVersionRule = 28;
        static final int TRANSACTION_registerListener = 29;
        static final int TRANSACTION_unregisterListener = 30;
        static final int TRANSACTION_reset = 31;
        static final int TRANSACTION_setKeepAlive = 32;
        static final int TRANSACTION_checkUserExist = 33;
        static final int TRANSACTION_getDeviceId = 34;
        static final int TRANSACTION_getAppKey = 35;

        /**
         * attachInterface links this object to the descriptor string. Afterwards
         * queryLocalInterface with that exact string returns this object, which lets asInterface
         * skip the Proxy inside the same process. The descriptor is a literal repeated throughout
         * the file, and enforceInterface compares it exactly, so every copy must match.
         */
        public Stub() {
            this.attachInterface(this, "com.yuntongxun.ecsdk.core.network.IDispatcher");
        }

        /**
         * Returns null for a null binder. Returns the local object when the binder lives in this
         * process, in which case calls run directly on the caller's thread with no parceling.
         * Otherwise it builds a new Proxy around the binder on each call.
         */
        public static IDispatcher asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // queryLocalInterface yields null for a binder from another process. It yields the
                // attached object for a local Stub, which the instanceof test then narrows to
                // IDispatcher.
                IInterface local = binder.queryLocalInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                return local != null && local instanceof IDispatcher ? (IDispatcher) local : new Proxy(binder);
            }
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own Binder, so writing it with writeStrongBinder hands out this very
            // object as the call target.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Both locals are shared scratch values that several cases reuse. Each case assigns
            // them before reading them.
            boolean flag;
            int result;
            switch (code) {
                case TRANSACTION_isAvailable /*1*/:
                    // enforceInterface reads the token the Proxy wrote with writeInterfaceToken.
                    // If it does not match the descriptor, it throws SecurityException before the
                    // method runs or any argument is read.
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Booleans go out as 1 or 0 because the reply carries an int here, and the
                    // Proxy reads it back with readInt.
                    result = this.isAvailable() ? 1 : 0;
                    // The status must be written before the result because the Proxy calls
                    // readException first. Writing the result first would make readException read
                    // the result as the status.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_login /*2*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    YuntxAuthParameters parameters;
                    // A leading int flags whether a parcelable follows. For example, a Proxy
                    // called with null writes 0, so parameters stays null. A non-null object is
                    // written as 1 followed by its fields, and CREATOR rebuilds it from the
                    // parcel.
                    if (0 != data.readInt()) {
                        parameters = (YuntxAuthParameters) YuntxAuthParameters.CREATOR.createFromParcel(data);
                    } else {
                        parameters = null;
                    }

                    // Reuses the shared flag local. The boolean is then written as 1 or 0, just as
                    // in isAvailable.
                    flag = this.login(parameters);
                    reply.writeNoException();
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                // This is the only one-way call. The Proxy sends it with FLAG_ONEWAY and no reply
                // parcel, so nothing is written here, not even writeNoException. An exception
                // thrown by setNotifyMode never reaches the caller.
                case TRANSACTION_setNotifyMode /*3*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.setNotifyMode(data.readString());
                    return true;
                case TRANSACTION_getLastError /*4*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // The string is written as-is, so a null error reaches the Proxy as null.
                    String error = this.getLastError();
                    reply.writeNoException();
                    reply.writeString(error);
                    return true;
                case TRANSACTION_getChatService /*5*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Starts as null so that a null service is written as a null binder instead of
                    // failing on asBinder.
                    IBinder chatBinder = null;
                    ChatService chatService = this.getChatService();
                    if (chatService != null) {
                        chatBinder = chatService.asBinder();
                    }

                    reply.writeNoException();
                    // writeStrongBinder sends a reference to the live service object. A caller in
                    // another process then talks to this same instance through the binder.
                    reply.writeStrongBinder(chatBinder);
                    return true;
                case TRANSACTION_getGroupService /*6*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    IBinder groupBinder = null;
                    GroupService groupService = this.getGroupService();
                    if (groupService != null) {
                        groupBinder = groupService.asBinder();
                    }

                    reply.writeNoException();
                    reply.writeStrongBinder(groupBinder);
                    return true;
                case TRANSACTION_getVoIPService /*7*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    IBinder voipBinder = null;
                    // Same pattern as the chat and group getters: a null service becomes a null
                    // binder, and a non-null one is sent by reference.
                    IVoIPService voipService = this.getVoIPService();
                    if (voipService != null) {
                        voipBinder = voipService.asBinder();
                    }

                    reply.writeNoException();
                    reply.writeStrongBinder(voipBinder);
                    return true;
                case TRANSACTION_getVoIPSetupService /*8*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    IBinder voipSetupBinder = null;
                    IVoIPSetupService voipSetupService = this.getVoIPSetupService();
                    if (voipSetupService != null) {
                        voipSetupBinder = voipSetupService.asBinder();
                    }

                    reply.writeNoException();
                    reply.writeStrongBinder(voipSetupBinder);
                    return true;
                case TRANSACTION_getCallService /*9*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    IBinder callBinder = null;
                    // The service is sent back only as its binder, so the Proxy side chooses how
                    // to wrap it; for this service it uses CallServiceStub.
                    ICallService callService = this.getCallService();
                    if (callService != null) {
                        callBinder = callService.asBinder();
                    }

                    reply.writeNoException();
                    reply.writeStrongBinder(callBinder);
                    return true;
                case TRANSACTION_getCustomerService /*10*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    IBinder customerBinder = null;
                    // The same null-or-binder reply is used for the customer service. The matching
                    // Proxy method unwraps it with CustomerServiceStub.
                    CustomerService customerService = this.getCustomerService();
                    if (customerService != null) {
                        customerBinder = customerService.asBinder();
                    }

                    reply.writeNoException();
                    reply.writeStrongBinder(customerBinder);
                    return true;
                case TRANSACTION_getMeetingService /*11*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    IBinder meetingBinder = null;
                    IMeetingService meetingService = this.getMeetingService();
                    if (meetingService != null) {
                        meetingBinder = meetingService.asBinder();
                    }

                    reply.writeNoException();
                    reply.writeStrongBinder(meetingBinder);
                    return true;
                case TRANSACTION_getCooperateService /*12*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    IBinder cooperateBinder = null;
                    ICooperateService cooperateService = this.getCooperateService();
                    if (cooperateService != null) {
                        cooperateBinder = cooperateService.asBinder();
                    }

                    reply.writeNoException();
                    reply.writeStrongBinder(cooperateBinder);
                    return true;
                case TRANSACTION_getLiveStreamService /*13*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    IBinder liveStreamBinder = null;
                    // The last of the service getters. Every one of them writes exactly one binder
                    // after the status and nothing else.
                    ILiveStreamService liveStreamService = this.getLiveStreamService();
                    if (liveStreamService != null) {
                        liveStreamBinder = liveStreamService.asBinder();
                    }

                    reply.writeNoException();
                    reply.writeStrongBinder(liveStreamBinder);
                    return true;
                case TRANSACTION_getUsersState /*14*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // createStringArray returns null when the Proxy wrote a null array (length
                    // -1). So getUsersState receives null as well as an empty or filled array.
                    String states = this.getUsersState(data.createStringArray());
                    reply.writeNoException();
                    reply.writeString(states);
                    return true;
                case TRANSACTION_getOnlineMultiDevice /*15*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Has no arguments, so only the token is read before the call.
                    String devices = this.getOnlineMultiDevice();
                    reply.writeNoException();
                    reply.writeString(devices);
                    return true;
                case TRANSACTION_updatePersonInfo /*16*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    PersonInfo info;
                    // Uses the same flag-then-parcelable scheme as login. An info passed as null
                    // by the caller reaches updatePersonInfo as null.
                    if (0 != data.readInt()) {
                        info = (PersonInfo) PersonInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }

                    String infoResult = this.updatePersonInfo(info);
                    reply.writeNoException();
                    reply.writeString(infoResult);
                    return true;
                case TRANSACTION_getPersonInfo /*17*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // The user id is read with readString, so a null id written by the Proxy
                    // reaches getPersonInfo as null.
                    String personInfo = this.getPersonInfo(data.readString());
                    reply.writeNoException();
                    reply.writeString(personInfo);
                    return true;
                case TRANSACTION_setNotifyOptions /*18*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    ECNotifyOptions options;
                    // Uses the same flag scheme for the options object: 0 means null, and nonzero
                    // means CREATOR reads the fields that follow.
                    if (0 != data.readInt()) {
                        options = (ECNotifyOptions) ECNotifyOptions.CREATOR.createFromParcel(data);
                    } else {
                        options = null;
                    }

                    this.setNotifyOptions(options);
                    // Although setNotifyOptions returns nothing, the status is still written. The
                    // Proxy's readException needs it, and without it the Proxy would fail reading
                    // the reply.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_publishPresence /*19*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    String presence = this.publishPresence(data.readString());
                    reply.writeNoException();
                    reply.writeString(presence);
                    return true;
                case TRANSACTION_setDeviceType /*20*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // A void call with one string argument: only the status goes back.
                    this.setDeviceType(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isOnline /*21*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // The same boolean-to-int reply as isAvailable. Every is... query in this
                    // switch answers this way.
                    boolean online = this.isOnline();
                    reply.writeNoException();
                    reply.writeInt(online ? 1 : 0);
                    return true;
                case TRANSACTION_setPrivateCloudAddress /*22*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Arguments are read in the order the Proxy writes them: host first, then
                    // port. Both are strings, so swapping the order on one side would silently
                    // swap them.
                    this.setPrivateCloudAddress(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isSupportMedia /*23*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    boolean mediaSupported = this.isSupportMedia();
                    reply.writeNoException();
                    reply.writeInt(mediaSupported ? 1 : 0);
                    return true;
                case TRANSACTION_isSupportVideo /*24*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    boolean videoSupported = this.isSupportVideo();
                    reply.writeNoException();
                    reply.writeInt(videoSupported ? 1 : 0);
                    return true;
                case TRANSACTION_isSupportMeeting /*25*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    boolean meetingSupported = this.isSupportMeeting();
                    reply.writeNoException();
                    reply.writeInt(meetingSupported ? 1 : 0);
                    return true;
                case TRANSACTION_isConnected /*26*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    boolean connected = this.isConnected();
                    reply.writeNoException();
                    reply.writeInt(connected ? 1 : 0);
                    return true;
                case TRANSACTION_switchServerEnv /*27*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Any nonzero int counts as true. The Proxy only ever writes 1 or 0, so
                    // enabled true arrives as 1 and becomes true here.
                    if (0 != data.readInt()) {
                        flag = true;
                    } else {
                        flag = false;
                    }

                    this.switchServerEnv(flag);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setPullAllVersionRule /*28*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Decodes the boolean the same way as switchServerEnv, through the shared flag
                    // local.
                    if (0 != data.readInt()) {
                        flag = true;
                    } else {
                        flag = false;
                    }

                    this.setPullAllVersionRule(flag);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerListener /*29*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // The callback arrives as a binder, which IServiceCallback.Stub.asInterface
                    // wraps before registration. A callback passed as null by the caller travels
                    // as a null binder.
                    this.registerListener(IServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterListener /*30*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Decodes the same way as registerListener, so the implementation can match
                    // the two calls by the callback's binder.
                    this.unregisterListener(IServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_reset /*31*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Nothing to read or return, but the status write still lets the waiting Proxy
                    // caller return or rethrow.
                    this.reset();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setKeepAlive /*32*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Starts false and turns true only on a nonzero int. The decoded value is the
                    // same as in the if-else form used by the other boolean setters.
                    boolean switchFlag = false;
                    if (0 != data.readInt()) {
                        switchFlag = true;
                    }

                    // The int from setKeepAlive is written unchanged, and the Proxy returns it
                    // unchanged. Its meaning is set entirely by the implementation.
                    result = this.setKeepAlive(switchFlag);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_checkUserExist /*33*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // A string in and a boolean out, written as 1 or 0.
                    boolean exists = this.checkUserExist(data.readString());
                    reply.writeNoException();
                    reply.writeInt(exists ? 1 : 0);
                    return true;
                case TRANSACTION_getDeviceId /*34*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Read with no arguments; the id string is written as returned, null included.
                    String deviceId = this.getDeviceId();
                    reply.writeNoException();
                    reply.writeString(deviceId);
                    return true;
                case TRANSACTION_getAppKey /*35*/:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    String appKey = this.getAppKey();
                    reply.writeNoException();
                    reply.writeString(appKey);
                    return true;
                // Answers the framework's descriptor query. It skips enforceInterface and
                // writeNoException, so the reply holds only the descriptor string.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    return true;
                default:
                    // Any code not listed goes to Binder.onTransact. That handles other framework
                    // codes and returns false for unknown ones, which marks the transaction as not
                    // handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client half used when the binder belongs to another process. Each method takes pooled
         * parcels, writes the token and arguments, and calls transact with flags 0, which waits
         * for the reply; setNotifyMode is the one exception. It then reads the status and any
         * result, and recycles both parcels in a finally block.
         */
        private static final class Proxy implements IDispatcher {

            /**
             * The binder of the serving Stub; every call in this class goes through it.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                // Returns the wrapped remote binder and not the Proxy itself, so passing this
                // object on through a parcel forwards the original target.
                return this.remote;
            }

            @Override
            public final boolean isAvailable() throws RemoteException {
                // Parcels come from a shared pool. Each one obtained here must be recycled exactly
                // once, which the finally block guarantees even when transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Blocks until the far side replies. It throws RemoteException, for example
                    // DeadObjectException when the serving process has died, and the finally block
                    // still runs.
                    this.remote.transact(TRANSACTION_isAvailable, data, reply, 0);
                    // Reads the status written by writeNoException, or rethrows an exception the
                    // far side reported. It must come before readInt so that the int read is the
                    // result.
                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = true;
                    } else {
                        result = false;
                    }
                } finally {
                    // The result is copied into a local before recycling, because a recycled reply
                    // parcel must not be read again.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final boolean login(YuntxAuthParameters parameters) throws RemoteException {
                boolean result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Writes 1 then the object's fields for a non-null value, or just 0 for null.
                    // onTransact reads the same flag to decide whether to call CREATOR.
                    if (parameters != null) {
                        data.writeInt(1);
                        parameters.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(TRANSACTION_login, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = true;
                    } else {
                        result = false;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final void setNotifyMode(String notifyMode) throws RemoteException {
                // Only a data parcel is taken because a one-way transact gets no reply to read.
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    data.writeString(notifyMode);
                    // A null reply with FLAG_ONEWAY makes transact return once the call is sent,
                    // without waiting for setNotifyMode to run.
                    this.remote.transact(TRANSACTION_setNotifyMode, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public final String getLastError() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.remote.transact(TRANSACTION_getLastError, data, reply, 0);
                    reply.readException();
                    // readString returns null if the far side wrote null, so getLastError can
                    // return null.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final ChatService getChatService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ChatService result;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.remote.transact(TRANSACTION_getChatService, data, reply, 0);
                    reply.readException();
                    // A null service on the far side arrives here as a null binder. What comes
                    // back for it is decided by ChatService.Stub.asInterface.
                    IBinder binder = reply.readStrongBinder();
                    result = ChatService.Stub.asInterface(binder);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final GroupService getGroupService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                GroupService result;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.remote.transact(TRANSACTION_getGroupService, data, reply, 0);
                    reply.readException();
                    IBinder binder = reply.readStrongBinder();
                    // The group service binder is unwrapped with its own Stub.asInterface, just as
                    // for the chat service.
                    result = GroupService.Stub.asInterface(binder);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final IVoIPService getVoIPService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                IVoIPService result;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.remote.transact(TRANSACTION_getVoIPService, data, reply, 0);
                    reply.readException();
                    IBinder binder = reply.readStrongBinder();
                    result = IVoIPService.Stub.asInterface(binder);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final IVoIPSetupService getVoIPSetupService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                IVoIPSetupService result;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.remote.transact(TRANSACTION_getVoIPSetupService, data, reply, 0);
                    reply.readException();
                    IBinder binder = reply.readStrongBinder();
                    // Each service type has its own asInterface. Wrapping a binder with the wrong
                    // one would give a wrapper that speaks another interface's codes.
                    result = IVoIPSetupService.Stub.asInterface(binder);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final ICallService getCallService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ICallService result;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.remote.transact(TRANSACTION_getCallService, data, reply, 0);
                    reply.readException();
                    IBinder binder = reply.readStrongBinder();
                    // This service is unwrapped through CallServiceStub and not through a class
                    // named Stub.
                    result = ICallService.CallServiceStub.asInterface(binder);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final CustomerService getCustomerService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                CustomerService result;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.remote.transact(TRANSACTION_getCustomerService, data, reply, 0);
                    reply.readException();
                    IBinder binder = reply.readStrongBinder();
                    // The customer service binder is likewise unwrapped through
                    // CustomerServiceStub.
                    result = CustomerService.CustomerServiceStub.asInterface(binder);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final IMeetingService getMeetingService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                IMeetingService result;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.remote.transact(TRANSACTION_getMeetingService, data, reply, 0);
                    reply.readException();
                    IBinder binder = reply.readStrongBinder();
                    // Same pattern: read the binder after the status, then wrap it.
                    result = IMeetingService.Stub.asInterface(binder);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final ICooperateService getCooperateService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ICooperateService result;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.remote.transact(TRANSACTION_getCooperateService, data, reply, 0);
                    reply.readException();
                    IBinder binder = reply.readStrongBinder();
                    result = ICooperateService.Stub.asInterface(binder);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final ILiveStreamService getLiveStreamService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ILiveStreamService result;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.remote.transact(TRANSACTION_getLiveStreamService, data, reply, 0);
                    reply.readException();
                    IBinder binder = reply.readStrongBinder();
                    // The last service getter. Like the others it reads exactly one binder from
                    // the reply.
                    result = ILiveStreamService.Stub.asInterface(binder);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final String getUsersState(String[] values) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // The initial null is never returned on failure. An exception from transact or
                // readException leaves the method after the finally block runs.
                String result = null;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // writeStringArray writes the length followed by each element, using -1 for a
                    // null array. That lets createStringArray on the far side rebuild null, empty
                    // or filled arrays alike.
                    data.writeStringArray(values);
                    this.remote.transact(TRANSACTION_getUsersState, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final String getOnlineMultiDevice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.remote.transact(TRANSACTION_getOnlineMultiDevice, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final String updatePersonInfo(PersonInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = null;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    if (info != null) {
                        data.writeInt(1);
                        // Flags 0 asks for a plain write of the object's fields, as a call
                        // argument needs.
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(TRANSACTION_updatePersonInfo, data, reply, 0);
                    reply.readException();
                    // The status is read before the string result, matching the order onTransact
                    // writes them in.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final String getPersonInfo(String userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = null;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // The user id goes in as a string and may be null. The profile data comes back
                    // as a single string.
                    data.writeString(userId);
                    this.remote.transact(TRANSACTION_getPersonInfo, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final void setNotifyOptions(ECNotifyOptions options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Uses the same 1-then-fields or 0 flag as login and updatePersonInfo, so
                    // onTransact can tell a null options object from a real one.
                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Unlike setNotifyMode, this void call is synchronous. It blocks until the other
                    // side has run setNotifyOptions, and readException rethrows any failure
                    // reported there.
                    this.remote.transact(TRANSACTION_setNotifyOptions, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public final String publishPresence(String presenceType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // The presence type goes in as a string. The returned string is read after the
                    // status, just as for getPersonInfo.
                    data.writeString(presenceType);
                    this.remote.transact(TRANSACTION_publishPresence, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final void setDeviceType(String deviceType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Blocks until setDeviceType has run on the far side, and readException
                    // reports any failure from it.
                    data.writeString(deviceType);
                    this.remote.transact(TRANSACTION_setDeviceType, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public final boolean isOnline() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.remote.transact(TRANSACTION_isOnline, data, reply, 0);
                    reply.readException();
                    // Any nonzero int is taken as true, though onTransact only writes 1 or 0.
                    if (0 != reply.readInt()) {
                        result = true;
                    } else {
                        result = false;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final void setPrivateCloudAddress(String host, String port) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Host is written first, then port, matching the two readString calls in
                    // onTransact.
                    data.writeString(host);
                    data.writeString(port);
                    this.remote.transact(TRANSACTION_setPrivateCloudAddress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public final boolean isSupportMedia() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.remote.transact(TRANSACTION_isSupportMedia, data, reply, 0);
                    reply.readException();
                    // The same int-to-boolean decoding as isOnline.
                    if (0 != reply.readInt()) {
                        result = true;
                    } else {
                        result = false;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final boolean isSupportVideo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.remote.transact(TRANSACTION_isSupportVideo, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = true;
                    } else {
                        result = false;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final boolean isSupportMeeting() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.remote.transact(TRANSACTION_isSupportMeeting, data, reply, 0);
                    reply.readException();
                    // Same decoding again: 1 becomes true and 0 becomes false.
                    if (0 != reply.readInt()) {
                        result = true;
                    } else {
                        result = false;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final boolean isConnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.remote.transact(TRANSACTION_isConnected, data, reply, 0);
                    reply.readException();
                    // Same decoding for the connection state.
                    if (0 != reply.readInt()) {
                        result = true;
                    } else {
                        result = false;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final void switchServerEnv(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // The byte is widened to an int by writeInt, so the wire carries 1 or 0.
                    // onTransact's nonzero test turns it back into the same boolean.
                    byte value;
                    if (enabled) {
                        value = 1;
                    } else {
                        value = 0;
                    }

                    data.writeInt(value);
                    this.remote.transact(TRANSACTION_switchServerEnv, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setPullAllVersionRule(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Encodes the boolean exactly as switchServerEnv does.
                    byte value;
                    if (enabled) {
                        value = 1;
                    } else {
                        value = 0;
                    }

                    data.writeInt(value);
                    this.remote.transact(TRANSACTION_setPullAllVersionRule, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void registerListener(IServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    IBinder binder = null;
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // A null callback is sent as a null binder instead of failing on asBinder.
                    // onTransact then passes that null binder to
                    // IServiceCallback.Stub.asInterface.
                    if (callback != null) {
                        binder = callback.asBinder();
                    }

                    // Sends a reference to the callback's binder and not a copy. The far side can
                    // call back into this process through it for as long as the registration holds
                    // it.
                    data.writeStrongBinder(binder);
                    this.remote.transact(TRANSACTION_registerListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public final void unregisterListener(IServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    IBinder binder = null;
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Encodes the callback the same way as registerListener, so the far side sees
                    // the same binder for both calls.
                    if (callback != null) {
                        binder = callback.asBinder();
                    }

                    data.writeStrongBinder(binder);
                    this.remote.transact(TRANSACTION_unregisterListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public final void reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Carries only the token, but passing the reply parcel and flags 0 keeps the
                    // call synchronous.
                    this.remote.transact(TRANSACTION_reset, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public final int setKeepAlive(boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    byte value;
                    // Encodes the boolean as 1 or 0, like the other boolean setters.
                    if (flag) {
                        value = 1;
                    } else {
                        value = 0;
                    }

                    data.writeInt(value);
                    this.remote.transact(TRANSACTION_setKeepAlive, data, reply, 0);
                    reply.readException();
                    // The int is read after the status and returned unchanged.
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final boolean checkUserExist(String userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    data.writeString(userId);
                    this.remote.transact(TRANSACTION_checkUserExist, data, reply, 0);
                    reply.readException();
                    // Decodes the existence answer the same way as the other boolean queries.
                    if (0 != reply.readInt()) {
                        result = true;
                    } else {
                        result = false;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final String getDeviceId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.remote.transact(TRANSACTION_getDeviceId, data, reply, 0);
                    reply.readException();
                    // The device id string is returned as written by the far side, null included.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final String getAppKey() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.remote.transact(TRANSACTION_getAppKey, data, reply, 0);
                    reply.readException();
                    // The last call in the contract. Like getDeviceId, it takes no arguments and
                    // returns a single string read after the status.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

        }


    }

}
