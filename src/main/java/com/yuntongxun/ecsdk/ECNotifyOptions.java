/*
 * Collects notification settings as plain fields: two icons, sound, vibration, a new-message
 * switch, a quiet period given as start and end hour and minute, and a ringtone Uri. It carries
 * them across a Parcel. The setters store values without any checks, so range rules such as
 * minutes 0-59 are left to callers. writeToParcel and the Parcel constructor must keep the same
 * field order, including the int flag placed before the optional Uri.
 */
package com.yuntongxun.ecsdk;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 该类为客户端通知栏参数设置，可以设置通知图标、声音等参数。
 *
 */
public class ECNotifyOptions implements Parcelable {
	/** 通知大图标*/
	private int                     largeIcon;
	/** 通知小图标*/
	private int                     smallIcon;
	
	/** 勿擾时段是否生效*/
	private boolean                 silenceTimeEnable;
	
	/** 自动勿擾时段开始时间(小时)*/
	private int                     startHourOfDay;
	
	/** 自动勿擾时段开始时间(分钟)*/
	private int                     startMinute;
	
	/** 自动勿擾时段结束时间(小时)*/
	private int                     endHourOfDay;
	
	/** 自动勿擾时段结束时间(分钟)*/
	private int                     endMinute;
	
	/** 声音是否启用(开启/关闭) */
	private boolean                 soundEnable;
	
	/** 震动是否启用(开启/关闭) */
	private boolean                 shakeEnable;
	
	/** 新消息是否通知*/
	private boolean                 newMsgNotify;
	
	/** 铃声Uri*/
	private Uri                     ringtoneUri;
	
	public ECNotifyOptions() {
	}
	
	public void setLargeIcon(int largeIcon) {
		this.largeIcon = largeIcon;
	}
	
	public int getLargeIcon() {
		return largeIcon;
	}
	
	/**
	 * setIcon writes the same field as setSmallIcon, and getIcon reads that field back.
	 */
	public void setIcon(int icon) {
		setSmallIcon(icon);
	}
	
	public void setSmallIcon(int smallIcon) {
		this.smallIcon = smallIcon;
	}
	
	public int getIcon() {
		return smallIcon;
	}

	public void setNewMsgNotify(boolean newMsgNotify) {
		this.newMsgNotify = newMsgNotify;
	}
	
	public boolean isNewMsgNotify() {
		return newMsgNotify;
	}
	
	/**
	 * 
	 * @param silenceTimeEnable true是否开启新消息免打扰时间段
	 */
	public void setSilenceEnable(boolean silenceTimeEnable) {
		this.silenceTimeEnable = silenceTimeEnable;
	}
	
	public boolean isSilenceTimeEnable() {
		return silenceTimeEnable;
	}
	
	/**
	 * 设置自动勿擾时段
	 * @param startHourOfDay on 24-hour clock
	 * @param startMinute on 60-minute (0-59)
	 * @param endHourOfDay on 24-hour clock
	 * @param endMinute on 60-minute (0-59)
	 */
	public void setSilenceTime(int startHourOfDay, int startMinute, int endHourOfDay, int endMinute) {
		// Values are kept exactly as given, and nothing checks that the start comes before the
		// end. For example, a window from 22:00 to 07:00 is stored as 22, 0, 7, 0.
		this.startHourOfDay = startHourOfDay;
		this.startMinute = startMinute;
		this.endHourOfDay = endHourOfDay;
		this.endMinute = endMinute;
	}
	
	/**
	 * enable and disable sound
	 * @param soundEnable
	 */
	public void enableSound(boolean soundEnable) {
		this.soundEnable = soundEnable;
	}
	
	/**
	 * enable and disable shake
	 * @param shakeEnable
	 */
	public void enableShake(boolean shakeEnable) {
		this.shakeEnable = shakeEnable;
	}
	/**
	 * 设置铃声Uri
	 * <p/>
	 */
	public void setRingtoneUri(Uri ringtoneUri) {
		this.ringtoneUri = ringtoneUri;
	}
	
	public int getStartHourOfDay() {
		return startHourOfDay ;
	}
	
	public int getStartMinute() {
		return startMinute;
	}
	
	public int getEndHourOfDay() {
		return endHourOfDay ;
	}
	
	public int getEndMinute() {
		return endMinute;
	}
	
	public boolean isSoundEnable() {
		return soundEnable;
	}
	
	public boolean isShakeEnable() {
		return shakeEnable;
	}
	
	public Uri getRingtoneUri() {
		return ringtoneUri;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// smallIcon is written first and largeIcon last. The constructor reads them from the same
		// positions, so moving either one means changing both methods.
		dest.writeInt (smallIcon);
		dest.writeByte ((byte) (silenceTimeEnable ? 1 : 0));
		dest.writeInt (startHourOfDay);
		dest.writeInt (startMinute);
		dest.writeInt (endHourOfDay);
		dest.writeInt (endMinute);
		dest.writeByte ((byte) (soundEnable ? 1 : 0));
		dest.writeByte ((byte) (shakeEnable ? 1 : 0));
		dest.writeByte ((byte) (newMsgNotify ? 1 : 0));
		// A leading int of 1 or 0 tells the reader whether a Uri follows, so a null ringtone is
		// skipped instead of written.
		if(ringtoneUri != null) {
			dest.writeInt(1);
			dest.writeParcelable(ringtoneUri, 0);
		}
		else {
			dest.writeInt(0);
		}
		dest.writeInt(largeIcon);
	}
	
	protected ECNotifyOptions(Parcel in) {
		smallIcon = in.readInt();
		silenceTimeEnable = in.readByte () != 0;
		startHourOfDay = in.readInt ();
		startMinute = in.readInt ();
		endHourOfDay = in.readInt ();
		endMinute = in.readInt ();
		soundEnable = in.readByte () != 0;
		shakeEnable = in.readByte () != 0;
		newMsgNotify = in.readByte () != 0;
		int ringtoneFlag = in.readInt();
		// The Uri is read only when the flag is 1, using Uri's class loader; otherwise the field
		// stays null.
		ringtoneUri = (ringtoneFlag == 1) ? in.readParcelable(Uri.class.getClassLoader()) : null;
		largeIcon = in.readInt();
	}
	
	public static final Creator<ECNotifyOptions> CREATOR = new Creator<ECNotifyOptions>() {
		@Override
		public ECNotifyOptions createFromParcel(Parcel source) {
			return new ECNotifyOptions (source);
		}
		
		@Override
		public ECNotifyOptions[] newArray(int size) {
			return new ECNotifyOptions[size];
		}
	};
}
