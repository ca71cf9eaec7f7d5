/*
 * Holds one List of JMSX_INFO in a field named GS_JMXZXXLIST; the getter returns the list last
 * given to the setter.
 */
package com.torvedor.nmsy.protocolJson;

import com.torvedor.nmsy.ui.personaltax.entity.JMSX_INFO;

import java.io.Serializable;
import java.util.List;

public class TaxML_JMSX_INFOList implements Serializable {
	
	private List<JMSX_INFO> GS_JMXZXXLIST;

	public List<JMSX_INFO> getGS_JMXZXXLIST() {
		return GS_JMXZXXLIST;
	}

	public void setGS_JMXZXXLIST(List<JMSX_INFO> gS_JMXZXXLIST) {
		GS_JMXZXXLIST = gS_JMXZXXLIST;
	}
	
}
