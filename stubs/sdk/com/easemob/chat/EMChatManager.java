// Stand-in for the EaseMob chat SDK's com.easemob.chat.EMChatManager and its cloud service: conversations are kept in process.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	/** Each user's conversations, keyed by the other side's user name. */
	private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Accepts the id and password the backend gave; the user becomes the sender of later messages. */
	public void login(String username, String password, EMCallBack callback) {
		// The password is never checked and onSuccess runs at once on the caller's thread; the
		// EaseMob SDK authenticates with its server first.
		currentUser = username;
		callback.onSuccess();
	}

	/** The conversations already live in memory, so there is nothing to read in. */
	public void loadAllConversations() {
	}

	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return conversationsOf(currentUser);
	}

	private Hashtable<String, EMConversation> conversationsOf(String user) {
		Hashtable<String, EMConversation> owned = conversations.get(user);
		if (owned == null) {
			owned = new Hashtable<String, EMConversation>();
			conversations.put(user, owned);
		}
		return owned;
	}

	/** The conversation with the given user; an empty one if nothing was sent yet. */
	public EMConversation getConversation(String username) {
		EMConversation conversation = getAllConversations().get(username);
		return conversation != null ? conversation : new EMConversation(username);
	}

	/**
	 * Command messages are delivered only, as in the SDK; other messages join the sender's conversation with the
	 * receiver and, delivered, the receiver's conversation with the sender (both users live in this process).
	 */
	public synchronized void sendMessage(EMMessage message) throws EaseMobException {
		message.setFrom(currentUser);
		if (message.getType() == EMMessage.Type.CMD) {
			return;
		}
		file(currentUser, message.getTo(), message);
		file(message.getTo(), currentUser, message);
	}

	/** Adds the message to owner's conversation with other. */
	private void file(String owner, String other, EMMessage message) {
		Hashtable<String, EMConversation> owned = conversationsOf(owner);
		EMConversation conversation = owned.get(other);
		if (conversation == null) {
			conversation = new EMConversation(other);
			owned.put(other, conversation);
		}
		conversation.addMessage(message);
	}
}
