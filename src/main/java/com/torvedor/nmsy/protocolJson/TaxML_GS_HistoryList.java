/*
 * Holds one List of GS_Historyinfo in the field GS_SBXXLIST, which getGS_HISTORYLIST and
 * setGS_HISTORYLIST read and replace by reference.
 */
package com.torvedor.nmsy.protocolJson;

import com.torvedor.nmsy.ui.personaltax.entity.GS_Historyinfo;

import java.io.Serializable;
import java.util.List;

/**
 * 申报历史记录列表
 */
public class TaxML_GS_HistoryList implements Serializable {
	private List<GS_Historyinfo> GS_SBXXLIST;

	public List<GS_Historyinfo> getGS_HISTORYLIST() {
		return GS_SBXXLIST;
	}

	public void setGS_HISTORYLIST(List<GS_Historyinfo> history) {
		this.GS_SBXXLIST = history;
	}
}
