/*
 * Holds one List of SBB_TJ in GS_BWSBLIST; whatever list, or null, the setter last received is
 * what the getter returns.
 */
package com.torvedor.nmsy.protocolJson;

import com.torvedor.nmsy.ui.personaltax.entity.SBB_TJ;

import java.io.Serializable;
import java.util.List;

/**
 * 统计的申报表的列表
 */
public class TaxML_SBB_TJList implements Serializable {
	
	private List<SBB_TJ> GS_BWSBLIST;

	public List<SBB_TJ> getGS_BWSBLIST() {
		return GS_BWSBLIST;
	}

	public void setGS_BWSBLIST(List<SBB_TJ> gS_BWSBLIST) {
		GS_BWSBLIST = gS_BWSBLIST;
	}
	
}
