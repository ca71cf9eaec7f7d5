/*
 * Holds one reminder record. Every value is kept as a raw string, including the open, repeat and
 * vibrate flags, the date and the time, so callers parse and compare them themselves. Setters
 * store values unchanged and do no validation.
 */
package com.torvedor.nmsy.entity;

/**
 * 日程提醒的实体类
 */
public class ClockEn {
	/**
	 * _id keeps its leading underscore in the accessor names too, so get_id and set_id are its
	 * getter and setter.
	 */
	private String _id;
	private String content;
	private String date;
	private String isopen;
	private String isrepeat;
	private String isvabrate;
	private String notetitle;
	private String rings;
	private String time;
	private String uri;

	public String get_id() {
		return _id;
	}
	public String getContent() {
		return content;
	}
	public String getDate() {
		return date;
	}
	public String getIsopen() {
		return isopen;
	}
	public String getIsvabrate() {
		return isvabrate;
	}
	public String getNotetitle() {
		return notetitle;
	}
	public String getRings() {
		return rings;
	}
	public String getTime() {
		return time;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setIsopen(String isopen) {
		this.isopen = isopen;
	}
	public void setIsrepeat(String isrepeat) {
		this.isrepeat = isrepeat;
	}
	public void setIsvabrate(String isvabrate) {
		this.isvabrate = isvabrate;
	}
	public void setNotetitle(String notetitle) {
		this.notetitle = notetitle;
	}
	public void setRings(String rings) {
		this.rings = rings;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
}
