/*
 * Carries callbacks across a Binder link between processes: call events, DTMF digits, media and
 * render notices, received video data and one query for the render mode. Stub is the receiving
 * side; it registers itself under a fixed descriptor string, and onTransact decodes each
 * transaction code and its arguments, then calls the matching abstract method. Proxy is the
 * sending side; each method writes the descriptor and arguments into a pooled Parcel, calls
 * transact with a fixed code, and reads back any exception or result. asInterface picks between
 * the two, so a caller in the same process calls the Stub directly. The write order in each Proxy
 * method and the read order in the matching onTransact case must stay identical.
 */
package com.yuntongxun.ecsdk.core.ipc;

import com.yuntongxun.ecsdk.core.InnerCallBytes;

/**
 * Every method can throw RemoteException because the caller may hold a Proxy whose remote process
 * has died or whose transaction failed.
 */
public interface VoipServiceCallback
extends android.os.IInterface
{
/**
 * Base class for the receiving side; a concrete subclass supplies the abstract methods and is
 * handed out as a Binder so that other processes can reach it.
 */
public static abstract class Stub
extends android.os.Binder
implements VoipServiceCallback
{
/**
 * Sending-side wrapper around a remote IBinder; every method is final and only marshals arguments,
 * so no callback logic runs here.
 */
private static final class Proxy
implements VoipServiceCallback
{
/**
 * Binder of the remote Stub, set once in the constructor and returned by asBinder, so the proxy
 * and its binder stay paired.
 */
private android.os.IBinder remote;
Proxy(android.os.IBinder remoteBinder)
{
remote = remoteBinder;
}

public final android.os.IBinder asBinder()
{
return remote;
}

/**
 * The only method with a return value: the receiver writes 1 or 0 after its no-exception marker,
 * and any nonzero int reads as true.
 */
public final boolean usesOpenGlRender(java.lang.String user) throws android.os.RemoteException
{
android.os.Parcel data = android.os.Parcel.obtain();
android.os.Parcel reply = android.os.Parcel.obtain();
boolean supported;

try
{
// The descriptor written first must equal the one the Stub checks with enforceInterface, which
// throws SecurityException on a mismatch; it differs from this interface's own package and class
// name.
data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
data.writeString(user);
// Transaction codes must match the case labels in onTransact: 15 here goes to usesOpenGlRender.
// Renumbering one side alone would send calls to the wrong method.
remote.transact(15, data, reply, 0);
// readException rethrows any exception the receiver recorded in the reply, so it must run before
// the result int is read.
reply.readException();
supported = (0 != reply.readInt());
return supported;
}finally
{
// Parcels come from a shared pool; recycling them in finally returns them even when transact or
// readException throws.
reply.recycle();
data.recycle();
}
}

public final void onCallEvent(com.yuntongxun.ecsdk.core.setup.CallEvents event) throws android.os.RemoteException
{
android.os.Parcel data = android.os.Parcel.obtain();
android.os.Parcel reply = android.os.Parcel.obtain();

try
{
data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
// A leading 1 or 0 tells the Stub whether a CallEvents object follows, since a null parcelable
// cannot be written directly; case 2 reads this marker first.
if (null != event)
{
data.writeInt(1);
event.writeToParcel(data, 0);
}
else
data.writeInt(0);
remote.transact(2, data, reply, 0);
reply.readException();
return;
}finally
{
reply.recycle();
data.recycle();
}
}

public final void onVideoReset() throws android.os.RemoteException
{
android.os.Parcel data = android.os.Parcel.obtain();
android.os.Parcel reply = android.os.Parcel.obtain();

try
{
data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
remote.transact(12, data, reply, 0);
reply.readException();
return;
}finally
{
reply.recycle();
data.recycle();
}
}

public final void onDataReceived(java.lang.String from, int width, int height, byte[] array, int len, boolean keyFrame) throws android.os.RemoteException
{
android.os.Parcel data = android.os.Parcel.obtain();
android.os.Parcel reply = android.os.Parcel.obtain();

try
{
data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
data.writeString(from);
data.writeInt(width);
data.writeInt(height);
// writeByteArray stores the length before the bytes (or a null marker), and case 14 rebuilds the
// array from that; len travels separately and does not trim what is sent, so the whole array is
// copied on every call.
data.writeByteArray(array);
data.writeInt(len);
// Booleans travel as ints, 1 for true and 0 for false; case 14 treats any nonzero value as true.
data.writeInt(keyFrame ? 1 : 0);
remote.transact(14, data, reply, 0);
reply.readException();
return;
}finally
{
reply.recycle();
data.recycle();
}
}

/**
 * Treats data as in-out: it is sent to the Stub, and when the reply carries a 1 marker the
 * possibly changed contents are read back into the same object.
 */
public final void onBytesReceived(boolean isVideo, com.yuntongxun.ecsdk.core.InnerCallBytes data) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try
{
_data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
_data.writeInt(isVideo ? 1 : 0);
if (data != null) {
	_data.writeInt(1);
	data.writeToParcel(_data, 0);
} else {
	_data.writeInt(0);
}
remote.transact(13, _data, _reply, 0);
_reply.readException();
// The Stub writes this marker after writeNoException: 1 when it had an object to return, 0 when
// the argument arrived as null, which happens only when data was null here.
if (0 != _reply.readInt()) {
	data.readFromParcel(_reply);
}
}
finally {
	_reply.recycle();
	_data.recycle();
}
}

public final void onMediaTypeSwitchRequested(java.lang.String callId, java.lang.String callType) throws android.os.RemoteException
{
android.os.Parcel data = android.os.Parcel.obtain();
android.os.Parcel reply = android.os.Parcel.obtain();

try
{
data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
data.writeString(callId);
data.writeString(callType);
remote.transact(5, data, reply, 0);
reply.readException();
return;
}finally
{
reply.recycle();
data.recycle();
}
}

public final void onMediaTypeSwitchResponded(java.lang.String callId, java.lang.String callType) throws android.os.RemoteException
{
android.os.Parcel data = android.os.Parcel.obtain();
android.os.Parcel reply = android.os.Parcel.obtain();

try
{
data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
data.writeString(callId);
data.writeString(callType);
remote.transact(6, data, reply, 0);
reply.readException();
return;
}finally
{
reply.recycle();
data.recycle();
}
}

public final void onDtmf(java.lang.String callId, char dtmf) throws android.os.RemoteException
{
android.os.Parcel data = android.os.Parcel.obtain();
android.os.Parcel reply = android.os.Parcel.obtain();

try
{
data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
data.writeString(callId);
// The char is widened to an int for transport and case 1 casts it back, so a digit such as '5'
// travels as 55 and arrives unchanged.
data.writeInt(dtmf);
remote.transact(1, data, reply, 0);
reply.readException();
return;
}finally
{
reply.recycle();
data.recycle();
}
}

public final void onMediaChanged(com.yuntongxun.ecsdk.VoipMediaChangedInfo changedInfo) throws android.os.RemoteException
{
android.os.Parcel data = android.os.Parcel.obtain();
android.os.Parcel reply = android.os.Parcel.obtain();

try
{
data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
if (null != changedInfo)
{
data.writeInt(1);
changedInfo.writeToParcel(data, 0);
}
else
data.writeInt(0);
remote.transact(4, data, reply, 0);
reply.readException();
return;
}finally
{
reply.recycle();
data.recycle();
}
}

public final void onCreateRender(java.lang.String user) throws android.os.RemoteException
{
android.os.Parcel data = android.os.Parcel.obtain();
android.os.Parcel reply = android.os.Parcel.obtain();

try
{
data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
data.writeString(user);
remote.transact(8, data, reply, 0);
reply.readException();
return;
}finally
{
reply.recycle();
data.recycle();
}
}

public final void onMakeCallBackResult(int serialNum, int result) throws android.os.RemoteException
{
android.os.Parcel data = android.os.Parcel.obtain();
android.os.Parcel reply = android.os.Parcel.obtain();

try
{
data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
data.writeInt(serialNum);
data.writeInt(result);
remote.transact(7, data, reply, 0);
reply.readException();
return;
}finally
{
reply.recycle();
data.recycle();
}
}

public final void onRemoveRender(java.lang.String user) throws android.os.RemoteException
{
android.os.Parcel data = android.os.Parcel.obtain();
android.os.Parcel reply = android.os.Parcel.obtain();

try
{
data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
data.writeString(user);
remote.transact(11, data, reply, 0);
reply.readException();
return;
}finally
{
reply.recycle();
data.recycle();
}
}

public final void onVideoFrame(java.lang.String peer, android.graphics.Bitmap frame, android.graphics.Rect region) throws android.os.RemoteException
{
android.os.Parcel data = android.os.Parcel.obtain();

try
{
data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
data.writeString(peer);
if (null != frame)
{
data.writeInt(1);
// Bitmap and Rect each get their own presence marker, so either may be null independently; case 9
// reads them in the same order.
frame.writeToParcel(data, 0);
}
else
data.writeInt(0);
if (null != region)
{
data.writeInt(1);
region.writeToParcel(data, 0);
}
else
data.writeInt(0);
// Flag 1 is FLAG_ONEWAY: transact returns without waiting, no reply Parcel is obtained, and any
// exception thrown by the receiver is not reported back to this caller.
remote.transact(9, data, null, 1);
return;
}finally
{
data.recycle();
}
}

public final void onVideoRatioChanged(com.yuntongxun.ecsdk.VideoRatio ratio) throws android.os.RemoteException
{
android.os.Parcel data = android.os.Parcel.obtain();
android.os.Parcel reply = android.os.Parcel.obtain();

try
{
data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
if (null != ratio)
{
data.writeInt(1);
ratio.writeToParcel(data, 0);
}
else
data.writeInt(0);
remote.transact(3, data, reply, 0);
reply.readException();
return;
}finally
{
reply.recycle();
data.recycle();
}
}

public final void onVideoRegion(java.lang.String peer, float left, float top, float right, float bottom) throws android.os.RemoteException
{
android.os.Parcel data = android.os.Parcel.obtain();
android.os.Parcel reply = android.os.Parcel.obtain();

try
{
data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
// Four floats follow the peer string in left, top, right, bottom order; case 10 reads them by
// position, so swapping two writes would silently swap coordinates.
data.writeString(peer);
data.writeFloat(left);
data.writeFloat(top);
data.writeFloat(right);
data.writeFloat(bottom);
remote.transact(10, data, reply, 0);
reply.readException();
return;
}finally
{
reply.recycle();
data.recycle();
}
}

}public Stub()
{
// Registering this object under the descriptor lets queryLocalInterface on this same Binder return
// it, which asInterface relies on to skip the Proxy.
attachInterface(this, "com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
}

/**
 * Returns null for a null binder, the Stub itself when the binder lives in this process, and
 * otherwise a new Proxy that marshals every call.
 */
public static VoipServiceCallback asInterface(android.os.IBinder obj)
{
com.yuntongxun.ecsdk.core.ipc.VoipServiceCallback callback;
if (null == obj)
callback = null;
else
{
android.os.IInterface iin = obj.queryLocalInterface("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
if ((null != iin) && (iin instanceof com.yuntongxun.ecsdk.core.ipc.VoipServiceCallback))
callback = (com.yuntongxun.ecsdk.core.ipc.VoipServiceCallback)iin;
else
callback = new com.yuntongxun.ecsdk.core.ipc.VoipServiceCallback.Stub.Proxy(obj);
}

return callback;
}

public android.os.IBinder asBinder()
{
return this;
}

/**
 * Runs on the receiving side for each incoming call; each case checks the descriptor, reads
 * arguments in the Proxy's write order, calls the abstract method, then writes the reply.
 * Returning true marks the code as handled.
 */
public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
boolean result = true;
switch (code)
{
// Answers descriptor queries such as IBinder.getInterfaceDescriptor by writing the descriptor
// string.
case INTERFACE_TRANSACTION:
reply.writeString("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
break;
case 1:
{
data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
java.lang.String _arg0 = data.readString();
char _arg1 = (char) data.readInt();
onDtmf(_arg0, _arg1);
reply.writeNoException();
}
break;
case 2:
{
data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
com.yuntongxun.ecsdk.core.setup.CallEvents _arg0;
// Mirrors the Proxy's presence marker: 0 yields a null argument, otherwise CREATOR rebuilds the
// object from the bytes that follow.
if (0 != data.readInt())
_arg0 = (com.yuntongxun.ecsdk.core.setup.CallEvents)com.yuntongxun.ecsdk.core.setup.CallEvents.CREATOR.createFromParcel(data);
else
_arg0 = null;
onCallEvent(_arg0);
reply.writeNoException();
}
break;
case 3:
{
data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
com.yuntongxun.ecsdk.VideoRatio _arg0;
if (0 != data.readInt())
_arg0 = (com.yuntongxun.ecsdk.VideoRatio)com.yuntongxun.ecsdk.VideoRatio.CREATOR.createFromParcel(data);
else
_arg0 = null;
onVideoRatioChanged(_arg0);
reply.writeNoException();
}
break;
case 4:
{
data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
com.yuntongxun.ecsdk.VoipMediaChangedInfo _arg0;
if (0 != data.readInt())
_arg0 = (com.yuntongxun.ecsdk.VoipMediaChangedInfo)com.yuntongxun.ecsdk.VoipMediaChangedInfo.CREATOR.createFromParcel(data);
else
_arg0 = null;
onMediaChanged(_arg0);
reply.writeNoException();
}
break;
case 5:
{
data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
java.lang.String _arg0 = data.readString();
java.lang.String _arg1 = data.readString();
onMediaTypeSwitchRequested(_arg0, _arg1);
reply.writeNoException();
}
break;
case 6:
{
data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
java.lang.String _arg0 = data.readString();
java.lang.String _arg1 = data.readString();
onMediaTypeSwitchResponded(_arg0, _arg1);
reply.writeNoException();
}
break;
case 7:
{
data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
int _arg0 = data.readInt();
int _arg1 = data.readInt();
onMakeCallBackResult(_arg0, _arg1);
reply.writeNoException();
}
break;
case 8:
{
data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
java.lang.String _arg0 = data.readString();
onCreateRender(_arg0);
reply.writeNoException();
}
break;
case 9:
{
data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
java.lang.String _arg0 = data.readString();
android.graphics.Bitmap _arg1;
if (0 != data.readInt())
_arg1 = (android.graphics.Bitmap)android.graphics.Bitmap.CREATOR.createFromParcel(data);
else
_arg1 = null;
android.graphics.Rect _arg2;
if (0 != data.readInt())
_arg2 = (android.graphics.Rect)android.graphics.Rect.CREATOR.createFromParcel(data);
else
_arg2 = null;
// one-way call: no reply is written
onVideoFrame(_arg0, _arg1, _arg2);
}
break;
case 10:
{
data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
java.lang.String _arg0 = data.readString();
float _arg1 = data.readFloat();
float _arg2 = data.readFloat();
float _arg3 = data.readFloat();
float _arg4 = data.readFloat();
onVideoRegion(_arg0, _arg1, _arg2, _arg3, _arg4);
reply.writeNoException();
}
break;
case 11:
{
data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
java.lang.String _arg0 = data.readString();
onRemoveRender(_arg0);
reply.writeNoException();
}
break;
case 12:
{
data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
onVideoReset();
reply.writeNoException();
}
break;
case 13:
{
data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
// Reads in the Proxy's order: the isVideo flag, then the presence marker, then the object.
boolean video = 0 != data.readInt();
InnerCallBytes innerCallBytes = null;
if (0 != data.readInt()) {
	innerCallBytes = (InnerCallBytes) InnerCallBytes.CREATOR
			.createFromParcel(data);
}
onBytesReceived(video, innerCallBytes);
reply.writeNoException();
// The possibly changed object is written back with flag 1, PARCELABLE_WRITE_RETURN_VALUE, so the
// Proxy can copy it into the caller's instance; the marker must follow writeNoException because
// the Proxy reads in that order.
if (innerCallBytes != null) {
	reply.writeInt(1);
	innerCallBytes.writeToParcel(reply, 1);
} else {
	reply.writeInt(0);
}
}
break;
case 14:
{
data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
java.lang.String _arg0 = data.readString();
int _arg1 = data.readInt();
int _arg2 = data.readInt();
// createByteArray returns null when the sender wrote a null array.
byte[] _arg3 = data.createByteArray();
int _arg4 = data.readInt();
boolean _arg5 = 0 != data.readInt();
onDataReceived(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
reply.writeNoException();
}
break;
case 15:
{
data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback");
java.lang.String _arg0 = data.readString();
boolean _result = usesOpenGlRender(_arg0);
reply.writeNoException();
// Encodes the result as 1 or 0 after the no-exception marker, matching the Proxy's readInt.
reply.writeInt((!_result ? 0 : 1));
}
break;
default:
// Unknown codes fall through to Binder's own handling, whose return value tells the caller whether
// the code was recognised.
result = super.onTransact(code, data, reply, flags);
}

return result;
}

}
/**
 * Like every method here except onVideoFrame, a call through a Proxy blocks until the receiver
 * returns.
 */
public abstract boolean usesOpenGlRender(java.lang.String user) throws android.os.RemoteException;

public abstract void onCallEvent(com.yuntongxun.ecsdk.core.setup.CallEvents event) throws android.os.RemoteException;

public abstract void onVideoReset() throws android.os.RemoteException;

/**
 * The implementation may change data; through a Proxy the changes are copied back into the
 * caller's object, and through the local Stub the same object is shared directly.
 */
public abstract void onBytesReceived(boolean isVideo, InnerCallBytes data) throws android.os.RemoteException;

/**
 * array is always sent whole; len is passed alongside for the implementation to use.
 */
public abstract void onDataReceived(java.lang.String from, int width, int height, byte[] array, int len, boolean keyFrame) throws android.os.RemoteException;

public abstract void onDtmf(java.lang.String callId, char dtmf) throws android.os.RemoteException;

public abstract void onMediaTypeSwitchRequested(java.lang.String callId, java.lang.String callType) throws android.os.RemoteException;

public abstract void onMediaTypeSwitchResponded(java.lang.String callId, java.lang.String callType) throws android.os.RemoteException;

public abstract void onMediaChanged(com.yuntongxun.ecsdk.VoipMediaChangedInfo changedInfo) throws android.os.RemoteException;

public abstract void onCreateRender(java.lang.String user) throws android.os.RemoteException;

public abstract void onMakeCallBackResult(int serialNum, int result) throws android.os.RemoteException;

public abstract void onRemoveRender(java.lang.String user) throws android.os.RemoteException;

/**
 * The only one-way method: a Proxy caller neither waits for it nor sees exceptions it throws.
 */
public abstract void onVideoFrame(java.lang.String peer, android.graphics.Bitmap frame, android.graphics.Rect region) throws android.os.RemoteException;

public abstract void onVideoRatioChanged(com.yuntongxun.ecsdk.VideoRatio ratio) throws android.os.RemoteException;

public abstract void onVideoRegion(java.lang.String peer, float left, float top, float right, float bottom) throws android.os.RemoteException;
}
