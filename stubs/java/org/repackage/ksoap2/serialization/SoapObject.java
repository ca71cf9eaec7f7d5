// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject (renamed package): an operation and its arguments
package org.repackage.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	protected String namespace;
	protected String name;
	/** 参数名与参数值，按加入的顺序 */
	protected List<String> propertyNames = new ArrayList<String>();
	protected List<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}
}
