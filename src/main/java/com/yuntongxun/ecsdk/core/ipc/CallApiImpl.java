/*
 * Forwards each VoIP setup call that arrives through the Binder stub to the call layer: most go to
 * static CallControl methods, camera and user info to VoipCallHandler, and sound switches to the
 * ring player held by CoreState. Arguments that name an enum constant are converted with valueOf
 * before anything is forwarded. An unknown name throws IllegalArgumentException and a null name
 * throws NullPointerException, so no setting changes. Enum results travel back as their name()
 * strings. The object's own state is the handler and engine from attachEngines, which getCallId
 * and getCallType depend on, and the optional IntSource read by getStreamType.
 */
package com.yuntongxun.ecsdk.core.ipc;

import com.yuntongxun.ecsdk.CallStatisticsInfo;
import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.NetworkStatistic;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;
import com.yuntongxun.ecsdk.core.call.CallControl;
import com.yuntongxun.ecsdk.core.call.VoipCallHandler;
import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.ringtone.RingPlayer;
import com.yuntongxun.ecsdk.core.voip.IntSource;

/**
 * <p>Description: VoIP设置API接口实现类</p>
 */
public final class CallApiImpl extends IVoIPSetupService.Stub {

	/** VoIP呼叫外部控制器*/
	protected CallControl callEngine;
	
	/** VoIP呼叫引擎*/
	protected VoipCallHandler callController;
	/**
	 * Read only by getStreamType, and only when no ring is playing.
	 */
	private IntSource voipEngine;
	
	/**
	 * Engines are attached later through attachEngines; until then callController is null, so
	 * getCallId and getCallType throw NullPointerException.
	 */
	public CallApiImpl() {
	}
	
	/**
	 * Both fields are set before setCallService, so the controller receives the new engine. A
	 * null controller skips the link, while a null engine is still handed over.
	 */
	public final void attachEngines(VoipCallHandler controller, CallControl engine) {
		this.callController = controller;
		this.callEngine = engine;
		
		if(this.callController != null) {
			callController.setCallService(this.callEngine);
		}
		
	}
	
	/**
	 * Optional; when it is unset, getStreamType falls back to 0.
	 */
	public final void setVoipEngine(IntSource src) {
		this.voipEngine = src;
	}
	
	@Override
	public final int setMute(boolean mute) {
		return CallControl.setMute(mute);
	}

	@Override
	public final int enableLoudSpeaker(boolean enable) {
		return CallControl.setLoudspeaker(enable);
	}

	@Override
	public final boolean isLoudspeakerOn() {
		return CallControl.isLoudspeakerOn();
	}

	@Override
	public final boolean isMuted() {
		return CallControl.isMute();
	}

	@Override
	public final int setSrtpEnabled(boolean enable, String srtpMode, int cryptType,
			String keys) {
		// 校验模式名称，非法时抛出异常
		ECVoIPSetupManager.SrtpMode.valueOf(srtpMode);
		return CallControl.getDefaultValue();
	}

	@Override
	public final String getCallId() {
		// Delegates to the attached handler, so the result reflects whatever call it currently
		// tracks.
		return this.callController.getCallId();
	}

	@Override
	public final String getCallType(String callId) {
		// The type comes from the handler's current call rather than from the callId argument, and
		// a null type is passed back as null.
		ECVoIPCallManager.CallType type = this.callController.getCallType();
		if(type != null) {
			return type.name();
		}
		return null;
	}

	@Override
	public final CameraInfo[] getCameraInfos() {
		return VoipCallHandler.getCameraInfos();
	}

	@Override
	public final void selectCamera(int cameraIndex, int capabilityIndex, int fps,
			String rotate, boolean force) {
		// The rotation name is resolved first, so an invalid rotate string throws before any
		// camera is selected.
		VoipCallHandler.selectCamera(cameraIndex, capabilityIndex, fps,
				ECVoIPSetupManager.Rotate.valueOf(rotate), force);
	}

	@Override
	public final void setCallUserInfo(VoIPCallUserInfo usrInfo) {
		VoipCallHandler.setUserInfo(usrInfo);
	}

	@Override
	public final void updateRingSettings(boolean enabled, String type,
			String path) {
		CallControl.updateRingSettings(enabled, type, path);
	}

	@Override
	public final void setSoundEnabled(String type, boolean enabled) {
		CoreState.getRingPlayer().setSoundEnabled(type, enabled);
	}

	@Override
	public final boolean isSoundEnabled(String type) {
		return CoreState.getRingPlayer().isSoundEnabled(type);
	}

	@Override
	public final int setAudioConfig(String route, boolean force, String mode) {
		// Both names are resolved before CallControl is reached, so a bad mode leaves the audio
		// route untouched even when route is valid.
		ECVoIPSetupManager.AudioType type = ECVoIPSetupManager.AudioType.valueOf(route);
		ECVoIPSetupManager.AudioMode audioMode = ECVoIPSetupManager.AudioMode.valueOf(mode);
		return CallControl.setAudioConfig(type, force, audioMode);
	}

	@Override
	public final boolean isAudioConfigSupported(String audioType) {
		// 校验音频类型名称，非法时抛出异常
		ECVoIPSetupManager.AudioType.valueOf(audioType);
		return CallControl.isAudioConfigSupported();
	}

	@Override
	public final String getAudioConfigMode(String audioType) {
		ECVoIPSetupManager.AudioType type = ECVoIPSetupManager.AudioType.valueOf(audioType);
		ECVoIPSetupManager.AudioMode mode = CallControl.getAudioConfigMode(type);
		// The enum comes back to the caller as its constant name, the same form the setters
		// accept.
		return mode.name();
	}

	@Override
	public final void setVideoBitRates(int bitRates) {
		CallControl.setVideoBitRates(bitRates);
	}

	@Override
	public final void setCodecEnabled(String type, boolean enable) {
		// The same valueOf conversion in isCodecEnabled means a codec name is accepted by both
		// methods or rejected by both.
		ECVoIPSetupManager.Codec code = ECVoIPSetupManager.Codec.valueOf(type);
		CallControl.setCodecEnabled(code, enable);
	}

	@Override
	public final boolean isCodecEnabled(String type) {
		ECVoIPSetupManager.Codec code = ECVoIPSetupManager.Codec.valueOf(type);
		return CallControl.isCodecEnabled(code);
	}

	@Override
	public final CallStatisticsInfo getCallStatistics(String callId, boolean isVideo) {
		return CallControl.getCallStatistics(callId, isVideo);
	}

	@Override
	public final NetworkStatistic getNetworkStatistic(String callId) {
		return CallControl.getNetworkStatistic(callId);
	}

	@Override
	public final int getStreamType() {
		// A playing ring wins: while it plays, its stream type is returned even if a VoIP engine
		// is set. When no ring plays and no engine is set, the result is 0.
		RingPlayer player = CoreState.getRingPlayer();
		if(player != null && player.isPlaying()) {
			return player.getStreamType();
		}
		
		if(this.voipEngine != null) {
			return this.voipEngine.getValue();
		}
		return 0;
	}

	@Override
	public final String getSetupReport(boolean hasRemoteView, boolean glView) {
		return null;
	}
	
	@Override
	public final int getLocalVideoSnapshot(String callId, String fileName) {
		return CallControl.getLocalVideoSnapshot(callId, fileName);
	}

	@Override
	public final int getRemoteVideoSnapshot(String callId, String fileName) {
		return CallControl.getRemoteVideoSnapshot(callId, fileName);
	}

	@Override
	public final void setNatTraversal(boolean enabled) {
		CallControl.setNatTraversal(enabled);
	}

}
