/*
 * Holds two private strings, a name SFZJLXMC and a code SFZJLX_DM, reached only through plain
 * getters and setters that assign without checks.
 */
package com.torvedor.nmsy.wb.entity;

public class Sfzlx {
	
	private String SFZJLXMC;
	private String SFZJLX_DM;
	public String getSFZJLXMC() {
		return SFZJLXMC;
	}
	public String getSFZJLX_DM() {
		return SFZJLX_DM;
	}
	public void setSFZJLXMC(String sfzjlxmc) {
		SFZJLXMC = sfzjlxmc;
	}
	public void setSFZJLX_DM(String sfzjlxDm) {
		SFZJLX_DM = sfzjlxDm;
	}
}
