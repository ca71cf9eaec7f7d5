/*
 * Holds one reply's content, time and user, each a string set and returned unchanged. replyTime is
 * text, so ordering replies by it works only if its format allows string order.
 */
package com.torvedor.nmsy.entity;

/**
 * 回复的实体类
 */
public class ReplyEn {
	private String replyContent;
	private String replyTime;
	private String replyUser;

	public String getReplyContent() {
		return replyContent;
	}
	public String getReplyTime() {
		return replyTime;
	}
	public String getReplyUser() {
		return replyUser;
	}
	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
	public void setReplyUser(String replyUser) {
		this.replyUser = replyUser;
	}
}
