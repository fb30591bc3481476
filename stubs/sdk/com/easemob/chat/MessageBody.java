// Stand-in for the EaseMob chat SDK's com.easemob.chat.MessageBody (base of message bodies).
package com.easemob.chat;

public abstract class MessageBody {
}
