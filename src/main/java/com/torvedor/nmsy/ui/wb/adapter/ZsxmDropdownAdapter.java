/*
 * Dropdown adapter over ZsxmVO items; each row's text is the item's getZsxmmc value.
 */
package com.torvedor.nmsy.ui.wb.adapter;

import android.content.Context;

import com.torvedor.nmsy.wb.entity.ZsxmVO;

import java.util.ArrayList;

/**
 * 下拉框适配器, 显示ZsxmVO的名称
 */
public class ZsxmDropdownAdapter extends DropdownAdapter<ZsxmVO> {

	public ZsxmDropdownAdapter(Context context, ArrayList<ZsxmVO> items) {
		super(context, items);
	}

	@Override
	String getName(ZsxmVO item) {
		return item.getZsxmmc();
	}
}
