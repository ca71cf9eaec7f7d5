/*
 * Holds a client's nickname, location and interests as plain strings; fields stay null until set,
 * and each getter returns exactly what was last stored.
 */
package com.torvedor.nmsy.entity;

/**
 * 客户资料的实体类
 */
public class ClientDataEn {
	private String nickName;
	private String location;
	private String interested;

	public String getNickName() {
		return nickName;
	}
	public String getLocation() {
		return location;
	}
	public String getInterested() {
		return interested;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setInterested(String interested) {
		this.interested = interested;
	}
}
