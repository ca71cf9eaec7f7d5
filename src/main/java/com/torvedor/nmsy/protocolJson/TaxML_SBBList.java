/*
 * Holds one List of SBB_INFO in GS_BWSBLIST, shared by reference between setter and getter; null
 * until the setter runs.
 */
package com.torvedor.nmsy.protocolJson;

import com.torvedor.nmsy.ui.personaltax.entity.SBB_INFO;

import java.io.Serializable;
import java.util.List;

/**
 * 地税申报表列表
 */
public class TaxML_SBBList implements Serializable {
	private List<SBB_INFO> GS_BWSBLIST;

	public List<SBB_INFO> getGS_BWSBLIST() {
		return GS_BWSBLIST;
	}

	public void setGS_BWSBLIST(List<SBB_INFO> list) {
		this.GS_BWSBLIST = list;
	}
	
}
