/*
 * Holds one sensitive word entry: its key_word, create_date and row_num, all strings. row_num must
 * be parsed before it can be used as a number.
 */
package com.torvedor.nmsy.entity;

/**
 * 敏感词的实体类
 */
public class SensitiveWordEn {
	private String key_word;
	private String create_date;
	private String row_num;

	public String getKey_word() {
		return key_word;
	}
	public String getCreate_date() {
		return create_date;
	}
	public String getRow_num() {
		return row_num;
	}
	public void setKey_word(String key_word) {
		this.key_word = key_word;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public void setRow_num(String row_num) {
		this.row_num = row_num;
	}
}
