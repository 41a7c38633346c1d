/*
 * Holds client-wide constants: a reassignable list of host:port server addresses, a marker string,
 * and intent action and permission names, each built by appending a fixed suffix to the package
 * name that CoreState returns when the class is first initialized.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.connection.CoreState;

public final class ClientConstants {
	
	// default server addresses (host:port)
	public static String[] serverAddresses = new String[]{
		"203.0.113.1:8090",
		"203.0.113.2:8090",
	};
	
	public static final String voipCallAction = CoreState
			.getPackageName() + ".action.VOIP_CALL";

	public static final String messageAction = CoreState
			.getPackageName() + ".action.MESSAGE";
	
	public static final String notificationClickAction = CoreState
			.getPackageName() + ".action.NOTIFICATION_CLICK";

	public static final String personVersionAction = CoreState
			.getPackageName() + ".action.PERSON_VERSION";

	public static  String nullMarker="CCP_NULL";

	public static final String receiveMsgPermission = CoreState
			.getPackageName() + ".permission.RECEIVE_MSG";

}
