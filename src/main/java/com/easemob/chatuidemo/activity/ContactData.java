/*
 * Holds a list of contact users in one public field and has no behavior.
 */
package com.easemob.chatuidemo.activity;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

public class ContactData {
	
	public List<User> contactList;
	
}
