/*
 * Holds one chat message (ids, sender and receiver, body, time, direction, status and flags) and
 * carries it between Android components as a Parcel. Instances come from createECMessage, which
 * sets only the type, and the setters fill in the rest. writeToParcel and readFromParcel form one
 * contract: they handle the same fields in the same order. writeToParcel puts defaults in place of
 * null enums and most null strings, so the reading side finds a value in nearly every slot. clone
 * gives a shallow copy that shares the body with the original.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.util.StringUtils;

/**
 * 消息实体
 *
 * @see ECMessage#createECMessage(Type)
 */
public class ECMessage implements Parcelable, Cloneable{

    private static final String		logTag			 = ECLogger.getTag(ECMessage.class);
    /**
     * Database-style row identifier. It is exposed through getId and setId, not through accessors
     * named after the field.
     */
    private long					rowId;

    /**
     * 消息ID
     */
    private String					msgId;

    /**
     * 消息发送方
     */
    private String					from;

    /**
     * 消息接收方
     */
    private String					to;

    /**
     * 用户扩展字段
     */
    private String					userData;

    /**
     * 消息体
     */
    private ECMessageBody 			body;

    /**
     * 消息时间
     */
    private long					msgTime;

    /**
     *发送或接收消息
     */
    private Direction				direction;

    /**
     * 消息状态（见MessageStatus）
     */
    private MessageStatus			msgStatus;

    /**
     * 消息类型（见Type）
     */
    private Type	 				type;

    /**
     * 发送者昵称
     */
    private String					nickName;

    /**
     * 消息版本
     */
    private int						version;

    /**
     * 是否匿名消息
     */
    private boolean					anonymity;

    /**
     * 关联会话ID
     */
    private String					sessionId;

    /**
     * 是否为离线推送
     */
    private boolean                 notify;
    /**
     * apsAlert and isRead are public, so code can change them without going through their setters.
     * Both are still written to and read from the Parcel.
     */
    public  String                  apsAlert;
    public  boolean                 isRead;


    /**
     * 获取离线推送消息内容
     */
    public String getApsAlert() {
		return apsAlert;
	}

    public void setApsAlert(String apsAlert) {
		this.apsAlert = apsAlert;
	}

	/**
	 * The constructor is private, so instances come only from createECMessage or from the Parcel
	 * CREATOR. notify starts as false here.
	 */
	private ECMessage(Type type) {
        this.type = type;
        notify = false;
    }

    public boolean isRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}

	/**
     * 创建一个ECMessage实例
     * @param type 消息类型
     * @return ECMessage
     * @see Type
     */
    public static ECMessage createECMessage(Type type) {
        // Only the type is set. Direction, status and body stay null until a setter runs, and
        // writeToParcel fills in defaults for those enums.
        return new ECMessage(type);
    }

	public String getMsgId() {
		return msgId;
	}

	/**
	 * 设置消息ID
	 * @param msgId
	 */
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getUserData() {
		return userData;
	}

	/**
	 * 设置用户扩展数据
	 * @param userData
	 */
	public void setUserData(String userData) {
		this.userData = userData;
	}

	public ECMessageBody getBody() {
		return body;
	}

	/**
	 * 设置消息体
	 * @param body
	 */
	public void setBody(ECMessageBody  body) {
		this.body = body;
	}

    /**
     * 获取消息发送方号码
     * @return 消息发送方号码
     */
	public String getForm() {
		return from;
	}

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * setForm forwards to setFrom, so both spellings update the same field, which getForm reads
     * back.
     */
    public void setForm(String from) {
		setFrom(from);
	}

    /**
     * 设置消息发送方
     * @param from
     */
	public void setFrom(String from) {
		this.from = from;
		
	}

    /**
     * 获取消息接收方
     * @return 消息接收方
     */
	public String getTo() {
		return to;
	}

    /**
     * 设置消息接收方
     * @param to 消息接收方
     */
	public void setTo(String to) {
		this.to = to;
	}

    /**
     * 获取消息类型
     * @return 消息类型 {@link Type}
     *
     */
	public Type  getType() {
		return type;
	}

	/**
	 * 设置消息类型
	 */
	public void setType(Type type) {
		this.type = type;
	}

	public long getMsgTime() {
		return msgTime;
	}

	/**
	 * 设置消息产生时间
	 * @param msgTime
	 */
	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * 设置消息版本号
	 * @param version
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	public MessageStatus getMsgStatus() {
		return msgStatus;
	}

	/**
	 * 设置消息状态
	 * @param msgStatus
	 */
	public void setMsgStatus(MessageStatus msgStatus) {
		this.msgStatus = msgStatus;
	}

	public long getId() {
        return rowId;
    }

    /**
     * 设置行ID
     * @param rowId
     */
    public void setId(long rowId) {
        this.rowId = rowId;
    }

    /**
     * 获取与之关联的会话ID
     * @return 会话ID
     */
	public String getSessionId() {
		return sessionId;
	}

    /**
     * 设置会话ID
     * @param sessionId 会话ID
     */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

    /**
     * 消息方向
     * @return 消息方向 {@link Direction}
     */
	public Direction getDirection() {
		return direction;
	}

    /**
     * 设置消息方向
     * @param direction 消息方向
     */
	public void setDirection(Direction direction) {
		this.direction = direction;
	}

    /**
     * 是否匿名消息
     * @return true/false
     */
	public boolean isAnonymity() {
		return anonymity;
	}

	public void setAnonymity(boolean anonymity) {
		this.anonymity = anonymity;
	}

    /**
     * 是否是多媒体消息体(文件、图片、语音、富文本、视频)
     * @return true/false
     */
    public  boolean isMultimediaBody() {
        // Five of the eleven types count as multimedia. For example, IMAGE gives true, while TXT,
        // LOCATION, CMD or a null type give false.
        if(type == Type.FILE
                || type == Type.IMAGE
                || type == Type.VOICE
                || type == Type.RICH_TEXT
                || type == Type.VIDEO) {
            return  true;
        }
        return false;
    }

	/**
	 * 标识当前消息为离线推送消息
	 *
	 */
	public void markNotify(boolean notify) {
	    this.notify = notify;
    }

	public boolean isNotify() {
		return notify;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(rowId);
		// Null strings are written as empty strings. After a round trip, a null sessionId reads
		// back as "" rather than null.
		dest.writeString(StringUtils.nullToEmpty(sessionId));

        // A null type is written as TXT, so the copy reports TXT even though the source had no
        // type.
        if(type != null) {
            dest.writeString(type.name());
        }
        else {
            dest.writeString(Type.TXT.name());
        }
        // A null direction is written as SEND.
        if(direction != null) {
            dest.writeString(direction.name());
        }
        else {
            dest.writeString(Direction.SEND.name());
        }

        // writeParcelable records the concrete class of the body, so readParcelable can rebuild
        // the right subclass. A null body passes through as null.
        dest.writeParcelable(body, flags);

        dest.writeString(StringUtils.nullToEmpty(msgId));
		dest.writeLong(msgTime);
		dest.writeString(StringUtils.nullToEmpty(from));
		dest.writeString(StringUtils.nullToEmpty(to));
		dest.writeString(StringUtils.nullToEmpty(userData));

        // A null status is written as SENDING.
        if(msgStatus != null) {
            dest.writeString(msgStatus.name());
        }
        else {
            dest.writeString(MessageStatus.SENDING.name());
        }
        dest.writeByte((byte) (anonymity ? 1 : 0));
        dest.writeString(StringUtils.nullToEmpty(nickName));
        dest.writeByte((byte) (notify ? 1 : 0));
        // apsAlert is written without nullToEmpty, so it is the only string field that can come
        // back as null.
        dest.writeString(apsAlert);
        // isRead and version are the last slots. Any new field must be added at the same position
        // here and in readFromParcel.
        dest.writeByte((byte)(isRead?1:0));
        dest.writeInt(version);
	}

	private ECMessage(Parcel in) {
		readFromParcel(in);
	}
	/**
	 * This method is public, so an existing instance can be refilled. Parcel slots carry no names,
	 * so it must read in exactly the order writeToParcel writes.
	 */
	public void readFromParcel(Parcel in) {
		rowId = in.readLong();
        sessionId = in.readString();

        String type = in.readString();
        // An empty name leaves the field untouched instead of calling valueOf, which throws on a
        // string that matches no constant.
        if(!StringUtils.isEmpty(type)) {
            this.type = Type.valueOf(type);
        }
        String direction = in.readString();
        if(!StringUtils.isEmpty(direction)) {
            this.direction = Direction.valueOf(direction);
        }

        // ECMessage's class loader is used to resolve the body's class when it is rebuilt.
        body = in.readParcelable(ECMessage.class.getClassLoader());
		msgId = in.readString();
		msgTime = in.readLong();
		from = in.readString();
		to = in.readString();
		userData = in.readString();

        String msgStatus = in.readString();
        if(!StringUtils.isEmpty(msgStatus)) {
            this.msgStatus = MessageStatus.valueOf(msgStatus);
        }

        anonymity = in.readByte() != 0;
        nickName = in.readString();
        notify = in.readByte() != 0;
        apsAlert = in.readString();
        isRead  = in.readByte()!=0;
        version = in.readInt();
	}
	public static final Creator<ECMessage> CREATOR = new Creator<ECMessage>() {
		@Override
		public ECMessage createFromParcel(Parcel in) {
			return new ECMessage(in);
		}

		@Override
		public ECMessage[] newArray(int size) {
			return new ECMessage[size];
		}
	};

    /**
     * 消息方向枚举
     */
    public enum Direction {

        /**
         * 发送消息
         */
        SEND,

        /**
         * 接收消息
         */
        RECEIVE,

        /**
         * 草稿消息
         */
        DRAFT
    }

    /**
     * 消息状态枚举
     */
    public enum MessageStatus {

        /**
         * 消息发送中
         */
        SENDING,

        /**
         * 消息已经成功发送
         */
        SUCCESS,

        /**
         * 消息发送失败
         */
        FAILED,

        /**
         * 消息已被接收
         */
        RECEIVE,

        /**
         * 消息已读
         */
        READ
    }


    /**
     * 消息类型枚举
     */
    public enum Type {

        /**
         * 缺省类型
         */
        NONE,

        /**
         * 文本消息
         */
        TXT,

        /**
         * 语音消息
         */
        VOICE,

        /**
         * 视频消息
         */
        VIDEO,

        /**
         * 图片消息
         */
        IMAGE,

        /**
         * 位置(地址)消息
         */
        LOCATION,

        /**
         * 文件消息
         */
        FILE,

        /**
         * 来电消息
         */
        CALL,

        /**
         * 状态消息
         */
        STATE,

        /**
         * 富文本消息
         */
        RICH_TEXT,

        /**
         * 指令消息
         */
        CMD;
    }

	/**
	 * super.clone copies each field, so the body and other references are shared with the
	 * original. The class implements Cloneable, so the checked exception cannot arise; it is
	 * rethrown unchecked.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();

		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
