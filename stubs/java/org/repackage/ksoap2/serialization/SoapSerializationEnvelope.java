// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (renamed package): writes the SoapObject body, reads <return>
package org.repackage.ksoap2.serialization;

import java.io.IOException;

import org.repackage.ksoap2.SoapEnvelope;
import org.repackage.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** 操作元素在其命名空间中，参数 arg0..argN 为不带命名空间的子元素 */
	@Override
	protected void writeBody(XmlSerializer writer) throws IOException {
		SoapObject rpc = (SoapObject) bodyOut;
		writer.startTag(rpc.namespace, rpc.name);
		for (int i = 0; i < rpc.propertyNames.size(); i++) {
			String name = rpc.propertyNames.get(i);
			Object value = rpc.propertyValues.get(i);
			writer.startTag("", name);
			if (value == null) {
				writer.attribute(XSI, "nil", "true");
			} else {
				writer.attribute(XSI, "type", value instanceof Integer ? "d:int" : "d:string");
				writer.text(value.toString());
			}
			writer.endTag("", name);
		}
		writer.endTag(rpc.namespace, rpc.name);
	}

	/** 应答元素的第一个子元素（<return>）的文本；没有子元素为 null */
	@Override
	protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		String result = null;
		if (parser.nextTag() == XmlPullParser.START_TAG) {
			result = parser.nextText();
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				skip(parser);
			}
		}
		return result;
	}

	/** 服务端返回 Fault 时抛出 SoapFault */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		// bodyIn here is the plain String that parseBody returns, whereas ksoap2 returns the first
		// property of a parsed SoapObject, usually a SoapPrimitive, or a Vector when there are
		// several.
		return bodyIn;
	}
}
