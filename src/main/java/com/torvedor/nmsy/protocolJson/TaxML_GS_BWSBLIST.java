/*
 * Holds one List of GS_SBB_INFO; getGS_SBXXLIST and setGS_SBXXLIST both act on the field
 * GS_BWSBLIST, passing the same reference in and out.
 */
package com.torvedor.nmsy.protocolJson;

import com.torvedor.nmsy.ui.personaltax.entity.GS_SBB_INFO;

import java.io.Serializable;
import java.util.List;

/**
 * 查询申报单的列表
 */
public class TaxML_GS_BWSBLIST implements Serializable {
	private List<GS_SBB_INFO> GS_BWSBLIST;

	public List<GS_SBB_INFO> getGS_SBXXLIST() {
		return GS_BWSBLIST;
	}

	public void setGS_SBXXLIST(List<GS_SBB_INFO> list) {
		this.GS_BWSBLIST = list;
	}
}
