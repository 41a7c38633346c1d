/*
 * Keeps the feature level in one static field, ALL unless setMediaType changes it. Every feature
 * check is derived from that field.
 */
package com.yuntongxun.ecsdk.core.setup;

/**
 * Which features this SDK runs with. Everything by default; messaging only when the media
 * engine could not be loaded.
 */
public class SdkVersionConfig {

	public enum MediaType {
		/** Messaging only. */
		IM,
		/** Messaging and voice calls. */
		VOICE,
		/** Messaging, voice and video calls, and meetings. */
		ALL
	}

	private static MediaType mediaType = MediaType.ALL;

	public static void setMediaType(MediaType type) {
		mediaType = type;
	}

	/** Calls of any kind. */
	public static boolean isMediaSupported() {
		return mediaType != MediaType.IM;
	}

	/** Video calls. */
	public static boolean isAllMediaType() {
		return mediaType == MediaType.ALL;
	}

	public static boolean isVoiceOnly() {
		return mediaType == MediaType.VOICE;
	}

	/** Meetings. */
	public static boolean isMeetingSupported() {
		// True only for ALL: IM fails the first test and VOICE fails the second.
		return isMediaSupported() && !isVoiceOnly();
	}
}
