/*
 * Builds a protobuf request for each group action and sends it over the shared socket under the
 * group command type, with the action's own command value. Each method returns what the socket's
 * send returns. The single-type enable and disable calls wrap the type in a one-element list and
 * reuse the list variants.
 */
package com.sysazo.net.core.cmd;

import com.google.protobuf.MessageLite;
import com.sysazo.net.core.XSQNetService;
import com.sysazo.net.protocol.GroupUserCommand;
import com.sysazo.net.protocol.UserCommandType;

import java.util.Collections;
import java.util.List;

/** 
* @Description: 群聊(讨论组)指令的发送
*/
public class GroupChatCmdHelper {

	public static boolean sendJoinGroupUserCmd(int groupId) {
		return send(GroupUserCommand.GroupUserCommandEnum.REQUESTJOIN_VALUE,
				GroupUserCommand.RequestJoinGroupUserCmd.newBuilder().setGroupID(groupId).build());
	}

	public static boolean sendLeaveGroupUserCmd(int groupId) {
		return send(GroupUserCommand.GroupUserCommandEnum.REQUESTLEAVE_VALUE,
				GroupUserCommand.RequestLeaveGroupUserCmd.newBuilder().setGroupID(groupId).build());
	}

	public static boolean sendStartPlayGroupUserCmd(int groupId) {
		return send(GroupUserCommand.GroupUserCommandEnum.REQUESTSTARTPLAY_VALUE,
				GroupUserCommand.RequestStartPlayGroupUserCmd.newBuilder().setGroupID(groupId).build());
	}

	public static boolean sendStopPlayGroupUserCmd(int groupId) {
		return send(GroupUserCommand.GroupUserCommandEnum.REQUESTSTOPPLAY_VALUE,
				GroupUserCommand.RequestStopPlayGroupUserCmd.newBuilder().setGroupID(groupId).build());
	}

	public static boolean sendUpdateNoticeGroupUserCmd(int groupId, String bulletin) {
		GroupUserCommand.RequestUpdateNoticeGroupUserCmd.Builder builder = GroupUserCommand.RequestUpdateNoticeGroupUserCmd.newBuilder()
				.setGroupID(groupId);
		// Protobuf setters do not take null, so a null notice is left unset instead of being set.
		if (bulletin != null) {
			builder.setNotice(bulletin);
		}
		return send(GroupUserCommand.GroupUserCommandEnum.REQUESTUPDATENOTICE_VALUE, builder.build());
	}

	public static boolean sendMsgGroupUserCmd(int groupId, int msgType, String serviceId, String msgValue) {
		GroupUserCommand.RequestMsgGroupUserCmd.Builder builder = GroupUserCommand.RequestMsgGroupUserCmd.newBuilder()
				.setGroupID(groupId)
				.setMsgType(msgType);
		// Service id and message value are set only when given, while group id and message type
		// are always set.
		if (serviceId != null) {
			builder.setServiceID(serviceId);
		}
		if (msgValue != null) {
			builder.setMsgValue(msgValue);
		}
		return send(GroupUserCommand.GroupUserCommandEnum.REQUESTMSG_VALUE, builder.build());
	}

	public static boolean enableMsgTypeGroupUserCmd(int groupId, int msgType) {
		// singletonList wraps the one type so the list variant builds the request.
		return enableMsgTypesGroupUserCmd(groupId, Collections.singletonList(msgType));
	}

	public static boolean enableMsgTypesGroupUserCmd(int groupId, List<Integer> msgTypes) {
		return send(GroupUserCommand.GroupUserCommandEnum.REQUESTENABLEMSGTYPE_VALUE,
				GroupUserCommand.RequestEnableMsgTypeGroupUserCmd.newBuilder().setGroupID(groupId).addAllMsgTypes(msgTypes).build());
	}

	public static boolean disableMsgTypeGroupUserCmd(int groupId, int msgType) {
		return disableMsgTypesGroupUserCmd(groupId, Collections.singletonList(msgType));
	}

	public static boolean disableMsgTypesGroupUserCmd(int groupId, List<Integer> msgTypes) {
		return send(GroupUserCommand.GroupUserCommandEnum.REQUESTDISABLEMSGTYPE_VALUE,
				GroupUserCommand.RequestDisableMsgTypeGroupUserCmd.newBuilder().setGroupID(groupId).addAllMsgTypes(msgTypes).build());
	}

	/**
	 * Every group command shares the GROUP command type, and cmdValue tells the actions apart
	 * within it.
	 */
	private static boolean send(int cmdValue, MessageLite cmd) {
		return XSQNetService.getSocket().send(UserCommandType.CmdTypeEnum.GROUP_VALUE, cmdValue, cmd);
	}
}
