/*
 * Holds one menu entry: a string id, a name, and menuLogo as an int, which stays 0 until
 * setMenuLogo is called.
 */
package com.torvedor.nmsy.entity;

/**
 * 菜单项的实体类
 */
public class DefindMenuInfo {
	private String id;
	private int menuLogo;
	private String menuName;

	public int getMenuLogo() {
		return menuLogo;
	}
	public String getMenuName() {
		return menuName;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMenuLogo(int menuLogo) {
		this.menuLogo = menuLogo;
	}
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
}
