/*
 * Sends two peer-message commands under the P2P command type. One lets the server push a message
 * type, and the other acknowledges a system message by id with an error code.
 */
package com.sysazo.net.core.cmd;

import com.sysazo.net.core.XSQNetService;
import com.sysazo.net.protocol.P2PMsgUserCommand;
import com.sysazo.net.protocol.UserCommandType;

/** 
* @Description: 对等消息指令的发送
*/
public class P2PMsgCmdHelper {

	/**
	 * 告知服务端可以推送该类型的消息
	 */
	public static boolean sendActNotifyTypeMessage(int type) {
		P2PMsgUserCommand.ActNotifyTypeUserCmd cmd = P2PMsgUserCommand.ActNotifyTypeUserCmd.newBuilder()
				.setType(type)
				.build();
		return XSQNetService.getSocket().send(UserCommandType.CmdTypeEnum.P2PMSG_VALUE,
				P2PMsgUserCommand.P2PMsgUserCommandEnum.ACTNOTIFYTYPE_VALUE, cmd);
	}

	/**
	 * 回复系统消息的处理结果
	 */
	public static boolean sendAckNotifySystemMsg(int msgId, int errCode, String errMsg) {
		P2PMsgUserCommand.AckNotifySystemMsgUserCmd.Builder builder = P2PMsgUserCommand.AckNotifySystemMsgUserCmd.newBuilder()
				.setMsgID(msgId)
				.setErrCode(errCode);
		// Only the text is optional; message id and error code are always set.
		if (errMsg != null) {
			builder.setErrMsg(errMsg);
		}
		return XSQNetService.getSocket().send(UserCommandType.CmdTypeEnum.P2PMSG_VALUE,
				P2PMsgUserCommand.P2PMsgUserCommandEnum.ACKNOTIFYSYSTEMMSG_VALUE, builder.build());
	}
}
