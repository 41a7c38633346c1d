package com.yuntongxun.ecsdk;

/**
 * @Description: 描述即时通讯连接的网络类型
 */
public enum ECNetworkType {
	/** 无网络*/
	ECNetworkType_NONE,
	/** wifi */
	ECNetworkType_WIFI ,
	/** 4G */
	ECNetworkType_4G   ,
	/** 3G */
	ECNetworkType_3G   ,
	/** GPRS */
	ECNetworkType_GPRS ,
	/** lan */
	ECNetworkType_LAN  ,
	/** 其他 */
	ECNetworkType_Other,
};
