/*
 * Holds one List of GS_SBGZ_RESULT_INFO in GS_BWSBLIST; the getter returns exactly the list last
 * passed to the setter, or null before any set.
 */
package com.torvedor.nmsy.protocolJson;

import com.torvedor.nmsy.ui.personaltax.entity.GS_SBGZ_RESULT_INFO;

import java.io.Serializable;
import java.util.List;

/**
 * 上一申报月的信息列表
 */
public class TaxML_GS_SBGZ_RESULT_INFO implements Serializable {
	private List<GS_SBGZ_RESULT_INFO> GS_BWSBLIST;

	public List<GS_SBGZ_RESULT_INFO> getGS_BWSBLIST() {
		return GS_BWSBLIST;
	}

	public void setGS_BWSBLIST(List<GS_SBGZ_RESULT_INFO> gS_BWSBLIST) {
		GS_BWSBLIST = gS_BWSBLIST;
	}
	
}
