// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (renamed package, served by no registry): a SOAP 1.1 envelope written and read with kxml2
package org.repackage.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/** 请求体：SoapObject */
	public Object bodyOut;
	/** 请求头：写入 Header 的元素 */
	public Element[] headerOut;
	/** 应答体：<return> 的文本、null 或 SoapFault */
	protected Object bodyIn;

	/**
	 * The version is ignored, so the SOAP 1.1 namespaces are always written, whereas ksoap2 picks
	 * them by version.
	 */
	public SoapEnvelope(int version) {
	}

	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("i", XSI);
		writer.setPrefix("d", XSD);
		writer.setPrefix("v", ENV);
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Header");
		if (headerOut != null) {
			for (Element element : headerOut) {
				element.write(writer);
			}
		}
		writer.endTag(ENV, "Header");
		writer.startTag(ENV, "Body");
		writeBody(writer);
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
	}

	protected void writeBody(XmlSerializer writer) throws IOException {
	}

	/** 读应答：跳过 Header，Body 中的 Fault 成为 SoapFault，否则交给 parseBody */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		if ("Header".equals(parser.getName())) {
			skip(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		bodyIn = null;
		if (parser.nextTag() == XmlPullParser.START_TAG) {
			if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
				bodyIn = parseFault(parser);
			} else {
				bodyIn = parseBody(parser);
			}
		}
	}

	protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		skip(parser);
		return null;
	}

	private SoapFault parseFault(XmlPullParser parser) throws IOException, XmlPullParserException {
		// Only faultstring is read here, whereas ksoap2's SoapFault also keeps faultcode,
		// faultactor and detail.
		SoapFault fault = new SoapFault();
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if ("faultstring".equals(parser.getName())) {
				fault.faultstring = parser.nextText();
			} else {
				skip(parser);
			}
		}
		return fault;
	}

	/** 跳过当前元素（含子元素），停在它的结束标签上 */
	protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int type = parser.next();
			if (type == XmlPullParser.START_TAG) {
				depth++;
			} else if (type == XmlPullParser.END_TAG) {
				depth--;
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
	}
}
