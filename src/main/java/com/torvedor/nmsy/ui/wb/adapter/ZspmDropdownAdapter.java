/*
 * Dropdown adapter over ZspmVO items; each row's text is the item's getZspmmc value.
 */
package com.torvedor.nmsy.ui.wb.adapter;

import android.content.Context;

import com.torvedor.nmsy.wb.entity.ZspmVO;

import java.util.ArrayList;

/**
 * 下拉框适配器, 显示ZspmVO的名称
 */
public class ZspmDropdownAdapter extends DropdownAdapter<ZspmVO> {

	public ZspmDropdownAdapter(Context context, ArrayList<ZspmVO> items) {
		super(context, items);
	}

	@Override
	String getName(ZspmVO item) {
		return item.getZspmmc();
	}
}
