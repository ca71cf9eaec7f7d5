/*
 * Holds one List of SBB_ZF_TJ in GS_BWSBLIST, passed by reference through the setter and getter
 * with no copy or null check.
 */
package com.torvedor.nmsy.protocolJson;

import com.torvedor.nmsy.ui.personaltax.entity.SBB_ZF_TJ;

import java.io.Serializable;
import java.util.List;

/**
 * 用户拟定的申报表列表
 */
public class TaxML_SBBZF_TJList implements Serializable {
	
	private List<SBB_ZF_TJ> GS_BWSBLIST;

	public List<SBB_ZF_TJ> getGS_BWSBLIST() {
		return GS_BWSBLIST;
	}

	public void setGS_BWSBLIST(List<SBB_ZF_TJ> gS_BWSBLIST) {
		GS_BWSBLIST = gS_BWSBLIST;
	}
	
}
