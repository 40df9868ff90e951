/*
 * Sends the logon and logout requests over the shared socket under the logon command type.
 */
package com.sysazo.net.core.cmd;

import com.sysazo.net.core.XSQNetService;
import com.sysazo.net.protocol.LogonUserCommand;
import com.sysazo.net.protocol.UserCommandType;

/** 
* @Description: 登入, 登出指令的发送
*/
public class LogonCmdHelper {

	/**
	 * 发送登入请求
	 */
	public static boolean sendRequestLogonCmd(String token, String uuid, int version) {
		LogonUserCommand.RequestLogonUserCmd.Builder builder = LogonUserCommand.RequestLogonUserCmd.newBuilder();
		// Token and uuid are optional, since protobuf setters do not take null; the version is
		// always set.
		if (token != null) {
			builder.setToken(token);
		}
		if (uuid != null) {
			builder.setUuid(uuid);
		}
		builder.setVersion(version);
		return XSQNetService.getSocket().send(UserCommandType.CmdTypeEnum.LOGON_VALUE,
				LogonUserCommand.LogonUserCommandEnum.REQUESTLOGON_VALUE, builder.build());
	}

	/**
	 * 发送登出请求并断开长连接
	 */
	public static boolean sendRequestLogoutCmd(String reason) {
		LogonUserCommand.RequestLogoutUserCmd.Builder builder = LogonUserCommand.RequestLogoutUserCmd.newBuilder();
		if (reason != null) {
			builder.setReason(reason);
		}
		boolean result = XSQNetService.getSocket().send(UserCommandType.CmdTypeEnum.LOGON_VALUE,
				LogonUserCommand.LogonUserCommandEnum.REQUESTLOGOUT_VALUE, builder.build());
		// The connection is closed whether or not the logout was sent, so the caller gets the send
		// result but the socket is down either way.
		XSQNetService.getSocket().forceDisconnect(reason);
		return result;
	}
}
