/*
 * Bundles what a login returns: the user, the friend list, versions, pending friend applications,
 * main product types and adverts. Besides plain accessors, its helpers scan the friends list to
 * test for, find, update or remove one friend. Some helpers match on user name and others on id.
 * setFriends must be given a list before any helper runs, since each one loops over friends
 * directly and a null list throws.
 */
package com.vellevan.user.vo;

import android.content.Context;

import com.vellevan.platform.vo.AdvertVO;
import com.vellevan.platform.vo.FriendApplyVO;
import com.vellevan.platform.vo.FriendVO;
import com.vellevan.platform.vo.ProductTypeVO;
import com.vellevan.vo.AbstractVO;

import java.util.Iterator;
import java.util.List;

public class LoginVO extends AbstractVO{

	private static final long serialVersionUID = -2260226542423723615L;
	
	private PlatformUserVO user;
	private List<FriendVO> friends;
	private List<VersionsVO> versions;
	private List<FriendApplyVO> friendApplyList;
	private List<ProductTypeVO> mainProductType;
	private List<AdvertVO> ad;
	
	public PlatformUserVO getUser() {
		return user;
	}

	public void setUser(PlatformUserVO user) {
		this.user = user;
	}

	public List<FriendVO> getFriends() {
		return friends;
	}

	public void setFriends(List<FriendVO> friends) {
		this.friends = friends;
	}

	public List<VersionsVO> getVersions() {
		return versions;
	}

	public void setVersions(List<VersionsVO> versions) {
		this.versions = versions;
	}

	public List<FriendApplyVO> getFriendApplyList() {
		return friendApplyList;
	}

	public void setFriendApplyList(List<FriendApplyVO> friendApplyList) {
		this.friendApplyList = friendApplyList;
	}

	/**
	 * Matches on user name and returns true at the first hit; returns false when nothing matches
	 * or the list is empty.
	 */
	public Boolean exsitFrined(String userName){
		for(FriendVO fri: friends){
			if(fri.getUserName().equals(userName)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Compares each friend's id with the argument and keeps the last match. The removal waits
	 * until after the loop, because removing inside the for-each would end it with a
	 * ConcurrentModificationException.
	 */
	public void deleteFriend(String userName){
		FriendVO find = null;
		for (FriendVO fvo : friends) {
			if (fvo.getId().equals(userName)) {
				find = fvo;
			}
		}
		if (find != null)
			friends.remove(find);
	}
	
	
	/**
	 * Changes only the first friend whose user name matches; does nothing when none does.
	 */
	public void updateRemark(String userName, String remark){
		for(FriendVO fri: friends){
			if(fri.getUserName().equals(userName)){
				fri.setRemark(remark);
				break;
			}
		}
		System.out.println(friends.size());
	}
	
	/**
	 * Returns "" rather than null when no friend has that user name.
	 */
	public String getFriendIcon(String userName){
		for(FriendVO fri: friends){
			if(fri.getUserName().equals(userName)){
				return fri.getIconUrl();
			}
		}
		return "";
	}
	
	/**
	 * Returns the first friend with a matching user name, or null when there is none.
	 */
	public FriendVO getFriend(String userName){
		FriendVO f = null;
		for(FriendVO fri: friends){
			if(fri.getUserName().equals(userName)){
				return fri;
			}
		}

		return f;
	}

	public Boolean hasFriend(String uid) {
		for(FriendVO fVO : friends) {
			if(fVO.getId().equals(uid)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Scans the whole list and returns the last friend whose id equals uid, or null; the Context
	 * argument is not read.
	 */
	public FriendVO getFriendById(String uid,Context con) {
		FriendVO fvo = null;
		for(FriendVO ff : friends) {
			if(ff.getId().equals(uid)) {
				fvo = ff;
			}
		}
		
		if(fvo == null) {
			
			fvo =null;
		}
		
		return fvo;
	}

	public List<ProductTypeVO> getMainProductType() {
		return mainProductType;
	}

	public void setMainProductType(List<ProductTypeVO> mainProductType) {
		this.mainProductType = mainProductType;
	}

	public List<AdvertVO> getAd() {
		return ad;
	}
	public void setAd(List<AdvertVO> ad) {
		this.ad = ad;
	}
}
