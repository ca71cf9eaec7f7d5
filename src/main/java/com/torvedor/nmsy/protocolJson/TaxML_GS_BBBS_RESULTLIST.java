/*
 * Holds one List of GS_BBBS_RESULT_INFO in GS_BWSBLIST; setGS_SBXXLIST is the only way to fill it,
 * and the getter returns that same list.
 */
package com.torvedor.nmsy.protocolJson;

import com.torvedor.nmsy.ui.personaltax.entity.GS_BBBS_RESULT_INFO;

import java.io.Serializable;
import java.util.List;

/**
 * 申报表申报的结果列表（地税）
 */
public class TaxML_GS_BBBS_RESULTLIST implements Serializable {
	private List<GS_BBBS_RESULT_INFO> GS_BWSBLIST;

	public List<GS_BBBS_RESULT_INFO> getGS_BWSBLIST() {
		return GS_BWSBLIST;
	}

	public void setGS_SBXXLIST(List<GS_BBBS_RESULT_INFO> list) {
		this.GS_BWSBLIST = list;
	}
	
}
