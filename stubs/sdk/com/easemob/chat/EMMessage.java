// Stand-in for the EaseMob chat SDK's com.easemob.chat.EMMessage.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
	/**
	 * Only text and command types exist here, unlike the SDK, which also has image, voice, video,
	 * location and file messages.
	 */
	public enum Type {
		TXT, CMD
	}

	private final Type type;
	private final long msgTime = System.currentTimeMillis();
	private final Map<String, String> attributes = new HashMap<String, String>();
	private String from;
	private String to;
	private MessageBody body;

	private EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	public void setReceipt(String username) {
		to = username;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/** The value setAttribute gave the name, or defaultValue. */
	public String getStringAttribute(String name, String defaultValue) {
		String value = attributes.get(name);
		return value != null ? value : defaultValue;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}

	String getTo() {
		return to;
	}

	public MessageBody getBody() {
		return body;
	}

	Type getType() {
		return type;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
