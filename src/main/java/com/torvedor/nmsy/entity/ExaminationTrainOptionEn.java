/*
 * Holds one answer option of an exam training question, with its content, its isAnswer flag and
 * its sort value all kept as strings. Because sort is text, ordering options by it compares
 * characters, so "10" comes before "9" unless the caller parses it first. Setters store values
 * unchanged.
 */
package com.torvedor.nmsy.entity;

/**
 * 考试培训选项的实体类
 */
public class ExaminationTrainOptionEn {
	private String dataFrom;
	private String createDate;
	private String subject;
	private String remark;
	private String optionId;
	private String content;
	private String isAnswer;
	private String sort;

	public String getDataFrom() {
		return dataFrom;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getSubject() {
		return subject;
	}
	public String getRemark() {
		return remark;
	}
	public String getContent() {
		return content;
	}
	public String getIsAnswer() {
		return isAnswer;
	}
	public String getSort() {
		return sort;
	}
	public void setDataFrom(String dataFrom) {
		this.dataFrom = dataFrom;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setIsAnswer(String isAnswer) {
		this.isAnswer = isAnswer;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
}
