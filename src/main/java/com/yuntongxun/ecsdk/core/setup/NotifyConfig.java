/*
 * Holds the notification options in one static field and mirrors them into the account's notify
 * preferences. apply replaces the field and writes every option. loadPreferences either reads the
 * stored options back into the field or, when the account has none, stores the current ones.
 * Either way the field and the preferences agree after it runs.
 */
package com.yuntongxun.ecsdk.core.setup;

import android.content.SharedPreferences;
import android.net.Uri;

import com.yuntongxun.ecsdk.ECNotifyOptions;
import com.yuntongxun.ecsdk.core.connection.CoreState;

/**
 * The notification options of the account (ECDevice.setNotificationOptions), kept in its notify
 * preferences. Until the app sets any, new messages are notified with sound and vibration.
 */
public class NotifyConfig {

	/**
	 * Static, so options set before a login carry over to the next account that has nothing
	 * stored.
	 */
	private static ECNotifyOptions options = defaults();

	private static ECNotifyOptions defaults() {
		ECNotifyOptions defaults = new ECNotifyOptions();
		defaults.setNewMsgNotify(true);
		defaults.enableSound(true);
		defaults.enableShake(true);
		return defaults;
	}

	public static ECNotifyOptions getOptions() {
		return options;
	}

	/**
	 * Reads the options kept for the account that logs in. An account without kept options keeps
	 * the ones in use, e.g. set by the app before the login.
	 */
	public static void loadPreferences() {
		SharedPreferences prefs = CoreState.getNotifyPrefs();
		// apply always writes notify_new_msg, so its absence means this account's preferences were
		// never written.
		if (!prefs.contains("notify_new_msg")) {
			apply(options);
			return;
		}
		ECNotifyOptions loaded = new ECNotifyOptions();
		// The read-back defaults match defaults(): notify, sound and shake on, silence off, and
		// icons 0 when missing.
		loaded.setLargeIcon(prefs.getInt("notify_large_icon", 0));
		loaded.setSmallIcon(prefs.getInt("notify_small_icon", 0));
		loaded.setNewMsgNotify(prefs.getBoolean("notify_new_msg", true));
		loaded.enableSound(prefs.getBoolean("notify_sound", true));
		loaded.enableShake(prefs.getBoolean("notify_shake", true));
		loaded.setSilenceEnable(prefs.getBoolean("notify_silence", false));
		loaded.setSilenceTime(prefs.getInt("notify_silence_start_hour", 0),
				prefs.getInt("notify_silence_start_minute", 0),
				prefs.getInt("notify_silence_end_hour", 0),
				prefs.getInt("notify_silence_end_minute", 0));
		String ringtone = prefs.getString("notify_ringtone", null);
		// A missing ringtone stays null rather than being parsed.
		loaded.setRingtoneUri(ringtone == null ? null : Uri.parse(ringtone));
		options = loaded;
	}

	public static void apply(ECNotifyOptions notifyOptions) {
		// The field changes before the write, so getOptions returns the new options even if the
		// commit fails.
		options = notifyOptions;
		Uri ringtone = notifyOptions.getRingtoneUri();
		// All keys go out in one commit. getIcon is stored under notify_small_icon, and
		// loadPreferences reads it back through setSmallIcon.
		CoreState.getNotifyPrefs().edit()
				.putInt("notify_large_icon", notifyOptions.getLargeIcon())
				.putInt("notify_small_icon", notifyOptions.getIcon())
				.putBoolean("notify_new_msg", notifyOptions.isNewMsgNotify())
				.putBoolean("notify_sound", notifyOptions.isSoundEnable())
				.putBoolean("notify_shake", notifyOptions.isShakeEnable())
				.putBoolean("notify_silence", notifyOptions.isSilenceTimeEnable())
				.putInt("notify_silence_start_hour", notifyOptions.getStartHourOfDay())
				.putInt("notify_silence_start_minute", notifyOptions.getStartMinute())
				.putInt("notify_silence_end_hour", notifyOptions.getEndHourOfDay())
				.putInt("notify_silence_end_minute", notifyOptions.getEndMinute())
				.putString("notify_ringtone", ringtone == null ? null : ringtone.toString())
				.commit();
	}
}
