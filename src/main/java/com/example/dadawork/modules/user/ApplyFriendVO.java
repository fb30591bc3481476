/*
 * Plain data holder for one friend application, with public string fields.
 */
package com.example.dadawork.modules.user;

public class ApplyFriendVO {
	public String fid;
	public String iconUrl;
	public String nickName;
	public String time;
	public String userName;
	public String description;
}
