package com.easemob.chatuidemo.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Plain base of the chat-side screens (NewFriendsMsgActivity); unlike the dadawork BaseActivity
 * it carries no data or dialog helpers.
 */
public class BaseActivity extends FragmentActivity {
}
