/*
 * Wraps a single average-wage value, kept as a string that callers must parse.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import java.io.Serializable;

/**
 * 平均工资
 */
public class Codelist_PJGZ implements Serializable {
	private String PJGZ;	//平均工资

	public String getPJGZ() {
		return PJGZ;
	}
}
