/*
 * Holds one List of GS_DJ_GRNSRINFO; the setter stores the given reference itself, so later edits
 * to that list, or a null, show through the getter.
 */
package com.torvedor.nmsy.protocolJson;

import com.torvedor.nmsy.ui.personaltax.entity.GS_DJ_GRNSRINFO;

import java.io.Serializable;
import java.util.List;

/**
 * 纳税人信息的列表
 */
public class TaxML_DJ_GRNSRGRList implements Serializable {
	
	private List<GS_DJ_GRNSRINFO> DJ_GRNSRGRID;

	public List<GS_DJ_GRNSRINFO> getDJ_GRNSRGRID() {
		return DJ_GRNSRGRID;
	}

	public void setDJ_GRNSRGRID(List<GS_DJ_GRNSRINFO> dJ_GRNSRGRID) {
		DJ_GRNSRGRID = dJ_GRNSRGRID;
	}

}
