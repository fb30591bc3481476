/*
 * Carries the user whose merchant profile SourceUserInfo shows.
 */
package com.example.dadawork.modules.user.source;

import com.vellevan.user.vo.PlatformUserVO;

public class SourceUserInfoData
{
	public PlatformUserVO user;
}
