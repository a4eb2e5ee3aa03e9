/*
 * Plain mutable holder for an invitation's creator, status, JIDs, joined-member count and member
 * list, read and written only through its getters and setters; no field is validated or kept
 * consistent with another.
 */
package com.lc.sky.bean.video;

import java.util.List;

public class VideoInvite {

	private String createNickName;
	/**
	 * Stays 0 until setStatus is called.
	 */
	private int status;
	private String createUserId;
	private String groupKeyJid;
	private String jid;
	/**
	 * Set separately, never computed from groupMemberList, so it can differ from that list's size.
	 */
	private int joinedMemberSize;
	private List<GroupMemberList> groupMemberList;
	/**
	 * Starts false; its accessors drop the "is" prefix, so bean tools see the property as
	 * autoDisband.
	 */
	private boolean isAutoDisband = false;

	public boolean isAutoDisband() {
		return isAutoDisband;
	}

	public void setAutoDisband(boolean isAutoDisband) {
		this.isAutoDisband = isAutoDisband;
	}

	public String getCreateNickName() {
		return createNickName;
	}

	public void setCreateNickName(String createNickName) {
		this.createNickName = createNickName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public String getGroupKeyJid() {
		return groupKeyJid;
	}

	public void setGroupKeyJid(String groupKeyJid) {
		this.groupKeyJid = groupKeyJid;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public int getJoinedMemberSize() {
		return joinedMemberSize;
	}

	public void setJoinedMemberSize(int joinedMemberSize) {
		this.joinedMemberSize = joinedMemberSize;
	}

	public List<GroupMemberList> getGroupMemberList() {
		return groupMemberList;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through
	 * getGroupMemberList.
	 */
	public void setGroupMemberList(List<GroupMemberList> groupMemberList) {
		this.groupMemberList = groupMemberList;
	}

}
