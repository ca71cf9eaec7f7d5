/*
 * Holds one month of filing history, keyed by a year-month string, with a getter only.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import java.io.Serializable;

/**
 * 申报历史记录（按月）
 */
public class GS_Historyinfo implements Serializable {
	private String YEARMONTH;	//所属年月 yyyy-MM

	public String getYEARMONTH() {
		return YEARMONTH;
	}
}
