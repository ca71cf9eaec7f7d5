/*
 * Holds one List of GS_JKSYBXinfo; the setter replaces the stored reference and the getter returns
 * it unchanged, null included.
 */
package com.torvedor.nmsy.protocolJson;

import com.torvedor.nmsy.ui.personaltax.entity.GS_JKSYBXinfo;

import java.io.Serializable;
import java.util.List;

/**
 * 缴款所有必须项的列表
 */
public class TaxML_GS_JKSYBXList implements Serializable {
	
	private List<GS_JKSYBXinfo> GS_JKSYBXLIST;

	public List<GS_JKSYBXinfo> getGS_JKSYBXLIST() {
		return GS_JKSYBXLIST;
	}

	public void setGS_JKSYBXLIST(List<GS_JKSYBXinfo> gS_JKSYBXLIST) {
		GS_JKSYBXLIST = gS_JKSYBXLIST;
	}
	
}
