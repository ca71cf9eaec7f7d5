/*
 * Holds one List of GS_JMXZXXinfo behind a getter and setter that pass the same list reference,
 * with no copying or null check.
 */
package com.torvedor.nmsy.protocolJson;

import com.torvedor.nmsy.ui.personaltax.entity.GS_JMXZXXinfo;

import java.io.Serializable;
import java.util.List;

/**
 * 获取的纳税人的减免信息的列表
 */
public class TaxML_GS_JMXZXXList implements Serializable {
	private List<GS_JMXZXXinfo> GS_JMXZXXLIST;

	public List<GS_JMXZXXinfo> getGS_JMXZXXLIST() {
		return GS_JMXZXXLIST;
	}

	public void setGS_JMXZXXLIST(List<GS_JMXZXXinfo> list) {
		this.GS_JMXZXXLIST = list;
	}
	
}
