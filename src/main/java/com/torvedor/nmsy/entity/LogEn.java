/*
 * Holds usage statistics as a set of string counters (ttCount, fgcxCount and the others ending in
 * Count), plus a code and a timeCount. Every counter is text, so summing or comparing them needs
 * parsing first. Nothing here checks that any counter is consistent with another, and getters
 * return exactly what setters stored, or null until set.
 */
package com.torvedor.nmsy.entity;

/**
 * 使用统计的实体类
 */
public class LogEn {
	/**
	 * Each count is text, so adding two counts with + joins them: "3" + "4" gives "34", not 7.
	 */
	private String ttCount;
	private String fgcxCount;
	private String fpcxCount;
	private String kjksCount;
	private String lccxCount;
	private String swfcCount;
	private String sxtCount;
	private String szxcCount;
	private String wjcxCount;
	private String zhzxCount;
	/**
	 * code is stored beside the counters, but no method here relates it to them.
	 */
	private String code;
	private String timeCount;

	public String getTtCount() {
		return ttCount;
	}
	public String getFgcxCount() {
		return fgcxCount;
	}
	public String getFpcxCount() {
		return fpcxCount;
	}
	public String getKjksCount() {
		return kjksCount;
	}
	public String getLccxCount() {
		return lccxCount;
	}
	public String getSwfcCount() {
		return swfcCount;
	}
	public String getSxtCount() {
		return sxtCount;
	}
	public String getSzxcCount() {
		return szxcCount;
	}
	public String getWjcxCount() {
		return wjcxCount;
	}
	public String getZhzxCount() {
		return zhzxCount;
	}
	public String getCode() {
		return code;
	}
	public String getTimeCount() {
		return timeCount;
	}
	public void setTtCount(String ttCount) {
		this.ttCount = ttCount;
	}
	public void setFgcxCount(String fgcxCount) {
		this.fgcxCount = fgcxCount;
	}
	public void setFpcxCount(String fpcxCount) {
		this.fpcxCount = fpcxCount;
	}
	public void setKjksCount(String kjksCount) {
		this.kjksCount = kjksCount;
	}
	public void setLccxCount(String lccxCount) {
		this.lccxCount = lccxCount;
	}
	public void setSwfcCount(String swfcCount) {
		this.swfcCount = swfcCount;
	}
	public void setSxtCount(String sxtCount) {
		this.sxtCount = sxtCount;
	}
	public void setSzxcCount(String szxcCount) {
		this.szxcCount = szxcCount;
	}
	public void setWjcxCount(String wjcxCount) {
		this.wjcxCount = wjcxCount;
	}
	public void setZhzxCount(String zhzxCount) {
		this.zhzxCount = zhzxCount;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setTimeCount(String timeCount) {
		this.timeCount = timeCount;
	}
}
