/*
 * Mutable holder for one period, with a title and begin and end dates kept as text, read and
 * written through its accessors.
 */
package com.torvedor.nmsy.wb.entity;

/**
 * 征期（节假日调整后的申报期限）
 */
public class ZqVO {
	private String title;	//标题
	private String begin;	//开始日期
	private String end;	//截止日期

	public String getTitle() {
		return title;
	}
	public String getBegin() {
		return begin;
	}
	public String getEnd() {
		return end;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setBegin(String begin) {
		this.begin = begin;
	}
	public void setEnd(String end) {
		this.end = end;
	}
}
