/*
 * Holds the explanatory text of a returned result, read through its only getter.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import java.io.Serializable;

/**
 * 返回结果信息（xb节点）
 */
public class Result_Xb implements Serializable {

	private String reason; // 结果说明

	public String getReason() {
		return reason;
	}

}
