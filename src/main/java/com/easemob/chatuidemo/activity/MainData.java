/*
 * Holds public references to a contact list fragment, a chat history fragment, a function
 * fragment, a self fragment and a Fragment array, with no methods. Whatever fills it decides how
 * the array relates to the named fields.
 */
package com.easemob.chatuidemo.activity;

import android.support.v4.app.Fragment;

import com.example.dadawork.modules.function.FunctionFragment;
import com.example.dadawork.modules.self.SelfFragment;

public class MainData {
	public ContactlistFragment contactListFragment;
	public ChatHistoryFragment chatHistoryFragment;
	public Fragment[] fragments;
	public FunctionFragment functionFragment;
	public SelfFragment selfFragment;
	
	
}
