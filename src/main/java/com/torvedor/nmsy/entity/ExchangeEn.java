/*
 * Holds one interaction post and its reply in a single object. The post's content, time and author
 * account name sit beside the reply's content, time and account name, and the reply fields stay
 * null until set. postNumber and both times are strings stored exactly as given, so any formatting
 * or ordering happens in the caller.
 */
package com.torvedor.nmsy.entity;

/**
 * 互动交流的实体类
 */
public class ExchangeEn {
	private String id;
	private String name;
	/**
	 * postNumber is text, so comparing "12" with "9" as strings puts "12" first; parse it before
	 * any numeric comparison.
	 */
	private String postNumber;
	private String replyContent;
	private String postingTime;
	private String content;
	private String postingAccountName;
	private String replyAccountName;
	private String replyTime;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getPostNumber() {
		return postNumber;
	}
	public String getReplyContent() {
		return replyContent;
	}
	public String getPostingTime() {
		return postingTime;
	}
	public String getContent() {
		return content;
	}
	public String getPostingAccountName() {
		return postingAccountName;
	}
	public String getReplyAccountName() {
		return replyAccountName;
	}
	public String getReplyTime() {
		return replyTime;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPostNumber(String postNumber) {
		this.postNumber = postNumber;
	}
	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
	public void setPostingTime(String postingTime) {
		this.postingTime = postingTime;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setPostingAccountName(String postingAccountName) {
		this.postingAccountName = postingAccountName;
	}
	public void setReplyAccountName(String replyAccountName) {
		this.replyAccountName = replyAccountName;
	}
	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
}
