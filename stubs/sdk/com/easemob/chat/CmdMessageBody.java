// Stand-in for the EaseMob chat SDK's com.easemob.chat.CmdMessageBody.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
	private final String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
