/*
 * Posts one status-bar notification under a fixed id, so each new message replaces the last one
 * while the number shown on it grows. The lazy singleton holds that count. notifyMessage and
 * resetNotifyState are synchronized on it, so an increment and a cancel-and-zero cannot
 * interleave. NotifyConfig options decide whether anything is shown, which icon is used, and
 * whether sound and vibration are added outside the quiet hours.
 */
package com.yuntongxun.ecsdk.core.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECNotifyOptions;
import com.yuntongxun.ecsdk.core.ClientConstants;
import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.setup.NotifyConfig;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.Calendar;

/**
 * The status-bar notification of messages that arrive while the app is not listening (notify
 * mode). One notification counts the unread messages; tapping it broadcasts
 * ClientConstants.notificationClickAction to the app.
 */
public class NotificationHelper {

	private static final int NOTIFICATION_ID = 0x7EC;
	private static final String CHANNEL_ID = "ecsdk_message";

	private static NotificationHelper instance;

	/**
	 * Counts messages shown since the last reset. Tapping auto-cancels the notification but leaves
	 * this count, so the next message shows it plus one.
	 */
	private int unreadCount;

	public static synchronized NotificationHelper getInstance() {
		if (instance == null) {
			instance = new NotificationHelper();
		}
		return instance;
	}

	/**
	 * Removes the notification and starts counting again, e.g. at login and logout.
	 */
	public final synchronized void resetNotifyState() {
		unreadCount = 0;
		// Uses the context held in CoreState. Without one there is nothing to cancel, but the
		// count is still zeroed.
		NotificationManager manager = getManager(CoreState.getContext());
		if (manager != null) {
			manager.cancel(NOTIFICATION_ID);
		}
	}

	/**
	 * Shows the message as the newest of the unread ones, as the notify options say.
	 */
	public final synchronized void notifyMessage(Context context, ECMessage message) {
		ECNotifyOptions options = NotifyConfig.getOptions();
		NotificationManager manager = getManager(context);
		if (manager == null || !options.isNewMsgNotify()) {
			return;
		}
		// Counted only once a notification will really be posted, so turned-off options leave the
		// count as it was.
		unreadCount++;
		// Android 8 and later need a channel. Creating one that already exists with this id leaves
		// it unchanged, so this runs every time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
		// The icon falls back from the option, to the app icon, to a platform chat icon, skipping
		// any value of 0.
		int icon = options.getIcon() != 0 ? options.getIcon() : context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(describe(message))
				.setNumber(unreadCount)
				.setWhen(message.getMsgTime())
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getBroadcast(context, 0,
						new Intent(ClientConstants.notificationClickAction).setPackage(context.getPackageName()),
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		// In quiet hours neither defaults nor a custom sound are set on the builder.
		if (!isSilentNow(options)) {
			int defaults = 0;
			if (options.isSoundEnable()) {
				if (options.getRingtoneUri() != null) {
					builder.setSound(options.getRingtoneUri());
				} else {
					defaults |= Notification.DEFAULT_SOUND;
				}
			}
			if (options.isShakeEnable()) {
				defaults |= Notification.DEFAULT_VIBRATE;
			}
			builder.setDefaults(defaults);
		}
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	private static NotificationManager getManager(Context context) {
		return context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * "sender: text" for text messages, "sender: [TYPE]" for the others.
	 */
	private static String describe(ECMessage message) {
		String content = message.getBody() instanceof ECTextMessageBody
				? ((ECTextMessageBody) message.getBody()).getMessage() : "[" + message.getType() + "]";
		return message.getForm() + ": " + content;
	}

	/**
	 * Inside the quiet hours, which may run over midnight (e.g. 22:00 to 07:00).
	 */
	private static boolean isSilentNow(ECNotifyOptions options) {
		if (!options.isSilenceTimeEnable()) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int start = options.getStartHourOfDay() * 60 + options.getStartMinute();
		int end = options.getEndHourOfDay() * 60 + options.getEndMinute();
		// A same-day window includes its start and excludes its end. When start is later than end,
		// the window wraps midnight: 22:00 to 07:00 gives start 1320 and end 420, so 23:30 (1410)
		// and 06:59 (419) are silent but 07:00 (420) is not. Equal start and end never silence.
		return start <= end ? (minute >= start && minute < end) : (minute >= start || minute < end);
	}
}
