/*
 * Wraps an ArrayList of zspmDm strings; the getter hands back the stored list itself.
 */
package com.torvedor.nmsy.wb.entity;

import java.util.ArrayList;

public class SbnsszmxList {

	private ArrayList<String> zspmDm;

	public ArrayList<String> getZspmDm() {
		return zspmDm;
	}

	public void setZspmDm(ArrayList<String> zspmDm) {
		this.zspmDm = zspmDm;
	}
}
