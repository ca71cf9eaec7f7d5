/*
 * Holds one List of GS_SBXXinfo; setGS_SBXXLIST stores the given reference and getGS_SBXXLIST
 * returns it, null until set.
 */
package com.torvedor.nmsy.protocolJson;

import com.torvedor.nmsy.ui.personaltax.entity.GS_SBXXinfo;

import java.io.Serializable;
import java.util.List;

/**
 * 获取申报表信息列表
 */
public class TaxML_GS_SBXXList implements Serializable {
	private List<GS_SBXXinfo> GS_SBXXLIST;

	public List<GS_SBXXinfo> getGS_SBXXLIST() {
		return GS_SBXXLIST;
	}

	public void setGS_SBXXLIST(List<GS_SBXXinfo> list) {
		this.GS_SBXXLIST = list;
	}
	
}
