/*
 * Holds only the registration number and period of a wage return as strings. They are written to
 * XML under the alias GRNSRINFO, which GS_SBGZ_RESULT_INFO also declares.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * 工资薪金
 */
@XStreamAlias("GRNSRINFO")
public class GS_SBGZ_INFO implements Serializable{
	/**
	 * 申报 登记序号
	 */
	private String DJXH;
	/**
	 * 所得税年度开始日期
	 */
	private String skssqq;
	/**
	 * 所得税年度结束日期
	 */
	private String skssqz;
	
	/**
	 * Returns the stored value unchanged. It is null until setDJXH has been called.
	 */
	public String getDJXH() {
		return DJXH;
	}
	public void setDJXH(String djxh) {
		DJXH = djxh;
	}
	public String getSkssqq() {
		return skssqq;
	}
	public void setSkssqq(String skssqq) {
		this.skssqq = skssqq;
	}
	public String getSkssqz() {
		return skssqz;
	}
	public void setSkssqz(String skssqz) {
		this.skssqz = skssqz;
	}
}
