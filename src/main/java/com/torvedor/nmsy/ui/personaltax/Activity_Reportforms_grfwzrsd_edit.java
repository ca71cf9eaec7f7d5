/*
 * Reuses the parent's transfer-income form unchanged and only presets the item code and name in
 * the constructor.
 */
package com.torvedor.nmsy.ui.personaltax;

/**
 * 个人房屋转让所得申报（与其他财产转让所得同一表单，所得项目0902）
 */
public class Activity_Reportforms_grfwzrsd_edit extends Activity_Reportforms_qtcczrsd_edit {

	public Activity_Reportforms_grfwzrsd_edit() {
		itemCode = "0902";
		itemName = "个人房屋转让所得";
	}
}
