/*
 * Holds a download record's id and its two file names, dept_file_name and user_file_name, each set
 * on its own.
 */
package com.torvedor.nmsy.entity;

/**
 * 下载文件信息的实体类
 */
public class DownloadInfo {
	private String id;
	private String dept_file_name;
	private String user_file_name;

	public void setId(String id) {
		this.id = id;
	}
	public void setDept_file_name(String dept_file_name) {
		this.dept_file_name = dept_file_name;
	}
	public void setUser_file_name(String user_file_name) {
		this.user_file_name = user_file_name;
	}
}
