/*
 * Pairs a Result_Xb reference with an xh string; both start null and are set independently through
 * their setters.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import java.io.Serializable;

public class Result_Per implements Serializable{
	
	private Result_Xb xb ;
	
	private String xh ; //信息序号 
	
	public Result_Xb getXb() {
		return xb;
	}

	public String getXh() {
		return xh;
	}

	public void setXb(Result_Xb xb) {
		this.xb = xb;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}
	
}
