/*
 * Gathers the settings used to log in. The user id, app key, login mode and auth type are written
 * straight into a YuntxAuthParameters object, while the token, password, signature and timestamp
 * wait in this class's own fields. Only validate() copies the credential that matches the auth
 * type into that object, so validate() must run before toAuthParameters() holds a credential. The
 * connect and chat listeners and the call PendingIntent are stored next to it. Setters return this
 * so calls can be chained.
 */
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;

import com.yuntongxun.ecsdk.core.log.ECLogger;
import com.yuntongxun.ecsdk.core.setup.YuntxAuthParameters;

import java.util.Map;

/**
 * 此类用于登录平台初始化参数的封装管理
 */
public class ECInitParams {

    /**
     * Tag for the error that validate() logs when the auth type is unknown.
     */
    private static final String TAG = ECLogger.getTag(ECInitParams.class);

    /**
     * 登录类型
     */
    public enum LoginMode {

        /** 强制上线 **/

        FORCE_LOGIN(1),
        /** 自动登录 **/
        AUTO(2);

        private int modeValue = 1;

        LoginMode(int mode) {
            this.modeValue = mode;
        }

        /**
         * 获取模式ID
         *
         * @return 模式ID
         */
        public final int getModeValue() {
            return modeValue;
        }

        /**
         * Linear scan over the constants. An unmatched value falls back to FORCE_LOGIN instead of
         * null, so fromId(7) returns FORCE_LOGIN.
         */
        public static LoginMode fromId(int value) {
            for (LoginMode mode : LoginMode.values()) {
                if (mode.modeValue == value) {
                    return mode;
                }
            }
            return FORCE_LOGIN;
        }
    }

	/**
	 * 注册认证类型
	 */
	public enum LoginAuthType
	{
		/** 普通身份验证方式 **/
		NORMAL_AUTH(1),
		/** VoIP密码注册方式 **/
		PASSWORD_AUTH(3),
		/** sig签名注册方式 **/
		SIG_AUTH(4),
		/** 动态密码注册方式 **/
		TEMP_PWD_AUTH(5),
		;

		private int authTypeValue = 1;

		LoginAuthType(int type)
		{
			this.authTypeValue = type;
		}

		public final int getAuthTypeValue()
		{
			return authTypeValue;
		}

		/**
		 * Same fallback rule: fromId(2) returns NORMAL_AUTH, because no constant carries 2.
		 */
		public static LoginAuthType fromId(int value)
		{

			for(LoginAuthType type : LoginAuthType.values())
			{
				if(type.authTypeValue == value)
				{
					return type;
				}
			}
			return NORMAL_AUTH;
		}

	}

    /**
     * Each instance gets its own auth object, starting with user id "default". The user id, app
     * key, mode and auth type setters write into it directly.
     */
    private YuntxAuthParameters authParams = YuntxAuthParameters.forUserId("default");


    /**
     * 连接状态回调
     */
    private ECDevice.OnECDeviceConnectListener onDeviceConnectListener;

    /**
     * 即时消息接收回调接口
     */
    private OnChatReceiveListener chatReceiveListener;

    private PendingIntent callPendingIntent;

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    /**
     * A fresh instance holds mode 2 (AUTO) and auth type 1 (NORMAL_AUTH). Unless setAuthType is
     * called, validate() therefore takes the token as the credential.
     */
    public ECInitParams() {
        //默认自动登录
        authParams.setLoginMode(LoginMode.AUTO.getModeValue());
        authParams.setAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH.getAuthTypeValue());

    }
    /**
     * 设置用户账号
     * @param userid
     * @return
     */
    public ECInitParams setUserid(String userid) {
        authParams.setUserId(userid);
        return this;
    }


    /**
     * 返回用户账号
     *
     * @return
     */
    public String getUserId() {
        return authParams.getUserId();
    }
    /** 设置密码，用于LoginAuthType.PASSWORD_AUTH或LoginAuthType.TEMP_PWD_AUTH登录方式 **/
    private String pwd;
    public ECInitParams setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    /**
     * 返回密码
     *
     * @return
     */
    public String getPwd() {
        return this.pwd;
    }


    /** 设置签名与时间戳，用于LoginAuthType.SIG_AUTH登录方式 **/
    private String sig;
    private String timestamp;
    public ECInitParams setSig(String sig, String timestamp) {
        this.sig = sig;
        this.timestamp = timestamp;
        return this;
    }



    /**
     * 返回签名
     *
     * @return
     */
    public String getSig() {
        return this.sig;
    }


    /**
     * 返回时间戳
     *
     * @return
     */
    public String getTimestamp(){
        return this.timestamp;
    }

    /**
     * 设置APP KEY
     * @param appKey 应用标识
     * @return
     */
    public ECInitParams setAppKey(String appKey) {
        authParams.setAppKey(appKey);
        return this;
    }



    /**
     *
     * 返回APP KEY
     *
     * @return
     */
    public String getAppKey() {
        return authParams.getAppKey();
    }
    /** 设置Token，用于LoginAuthType.NORMAL_AUTH登录方式 */
    private String token;
    public ECInitParams setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     *
     * 返回token
     *
     * @return
     */
    public String getToken() {
        return this.token;
    }

    /**
     * 设置登录模式, 可选，默认值为LoginMode.AUTO
     * @param mode
     * @return
     */
    public ECInitParams setMode(LoginMode mode) {
        // A null mode is ignored, so the value stored before stays in place.
        if (mode != null) {
            authParams.setLoginMode(mode.getModeValue());
        }
        return this;
    }

    /**
     * 返回登录模式，无效时返回null
     *
     * @return
     */
    protected LoginMode getAuthMode() {
        // Only the stored values 1 and 2 map to a mode. Any other value gives null rather than
        // fromId's FORCE_LOGIN fallback, and validate() uses that null to repair the mode.
        int mode = authParams.getLoginMode();
        if (mode ==  LoginMode.FORCE_LOGIN.getModeValue() || mode == LoginMode.AUTO.getModeValue()) {
            return LoginMode.fromId(mode);
        }
        return null;
    }

    /**
     * 设置注册认证类型
     * @param loginAuthType
     * @return
     */
    public ECInitParams setAuthType(LoginAuthType loginAuthType) {
        if (loginAuthType != null) {
            authParams.setAuthType(loginAuthType.getAuthTypeValue());
        }
        return this;
    }
    /**
     * 返回认证参数
     *
     * @return
     */
    public YuntxAuthParameters toAuthParameters() {
        return authParams;
    }

    /**
     * 重置注册参数
     */
    public void reset(){
        // Recreates the auth object only if it is missing, then resets it and drops both
        // listeners. The pwd, sig, timestamp, token and call PendingIntent fields are left as they
        // are.
        if (authParams == null) {
            authParams = YuntxAuthParameters.forUserId("default");
        }
        authParams.reset();
        this.onDeviceConnectListener = null;
        this.chatReceiveListener = null;
    }
    /**
     *
     * 返回注册认证类型，无效时返回null
     *
     *
     */
    public LoginAuthType getAuthType() {
        // Maps the stored number to an auth type by hand. A value no constant uses, such as 2,
        // gives null, and validate() then rejects it.
        int authType = authParams.getAuthType();
        if (authType == LoginAuthType.NORMAL_AUTH.getAuthTypeValue()) {
            return LoginAuthType.NORMAL_AUTH;
        } else if (authType == LoginAuthType.PASSWORD_AUTH.getAuthTypeValue()) {
            return LoginAuthType.PASSWORD_AUTH;
        } else if (authType == LoginAuthType.TEMP_PWD_AUTH.getAuthTypeValue()) {
            return LoginAuthType.TEMP_PWD_AUTH;
        } else if (authType == LoginAuthType.SIG_AUTH.getAuthTypeValue()) {
            return LoginAuthType.SIG_AUTH;
        }
        return null;
    }

    /**
     * 检查数据是否合法
     * @return 合法返回true
     */
    public boolean validate() {
        // Validation also changes the auth object: it writes the credential and may rewrite the
        // mode. Calling it again after switching the auth type replaces the credential written
        // before.
        if (authParams == null) {
            return false;
        }
        LoginAuthType loginAuthType = getAuthType();
        if(loginAuthType == null){
            ECLogger.error(TAG, "validate fail , LoginAuthType null");
            return false;
        }
        // 如果是自有平台登录方式则授权参数只有token
        if (loginAuthType == LoginAuthType.NORMAL_AUTH) {
            // NORMAL_AUTH sends the token as the auth token, which is null if setToken was never
            // called.
            authParams.setAuthToken(getToken());
        }
        // 如果是密码登录则授权参数为密码
        if (loginAuthType == LoginAuthType.PASSWORD_AUTH 
                || loginAuthType == LoginAuthType.TEMP_PWD_AUTH) {
            // Both password types share one field, so either type sends pwd as the auth token.
            authParams.setAuthToken(getPwd());
        }
        
        // 如果是Sig登录则需要签名与时间戳
        if (loginAuthType == LoginAuthType.SIG_AUTH) {
            // For SIG_AUTH the signature goes into the token slot and the timestamp into the
            // password slot. For example, setSig("s", "t") gives token "s" and password "t".
            authParams.setAuthToken(getSig());
            authParams.setAuthPassword(getTimestamp());
        }
        // An unknown login mode is not a failure: it is replaced with FORCE_LOGIN (1).
        if (getAuthMode() == null) {
            setMode(LoginMode.FORCE_LOGIN);
        }
        // After the credential is copied, the final answer comes from the auth object's own
        // isValid() check.
        return authParams.isValid();
    }

    /**
     * 设置连接状态回调
     *
     * @param listener
     *            连接状态回调
     */
    public void setOnDeviceConnectListener(ECDevice.OnECDeviceConnectListener listener) {
        onDeviceConnectListener = listener;
    }
    /**
     *
     * 返回连接状态回调
     *
     * @return
     */
    public ECDevice.OnECDeviceConnectListener getOnDeviceConnectListener() {
        return onDeviceConnectListener;
    }
    /**
     *
     * 返回即时消息接收回调
     *
     * @return
     */
    public OnChatReceiveListener getOnChatReceiveListener() {
        return chatReceiveListener;
    }

    /** 设置即时消息接收回调 */
    public void setOnChatReceiveListener(OnChatReceiveListener listener) {
        this.chatReceiveListener = listener;
    }



    /**
     * 设置呼叫事件PendingIntent
     * @param pIntent
     */
    public void setPendingIntent(PendingIntent pIntent) {
        this.callPendingIntent = pIntent;
    }

    /**
     *
     * 返回呼叫事件PendingIntent
     *
     * @return
     */
    public PendingIntent getCallPendingIntent() {
        return callPendingIntent;
    }

    /**
     * 始终返回null
     * @return
     */
    public Map<String, String> getInitParams() {
        // Callers always receive null here and must handle it.
        return null;
    }
}
