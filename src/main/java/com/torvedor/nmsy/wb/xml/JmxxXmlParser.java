/*
 * Parses an XML stream with SAX and puts the rows into the shared static list
 * MyApplication.jmxxList rather than returning them, so the results are read from that list after
 * parseJmxx returns. A jmxxGrid start tag creates or empties that list, and each jmxxGridlb start
 * opens a new JmxxGridlb. The djxh and zspmDm values are copied into that object as they close,
 * and the row is appended when jmxxGridlb closes. After jmxxGrid closes, later djxh and zspmDm
 * tags no longer write into a row.
 */
package com.torvedor.nmsy.wb.xml;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.wb.entity.JmxxGridlb;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class JmxxXmlParser {

	public void parseJmxx(InputStream in) throws IOException,
			ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		JmxxHandler handler = new JmxxHandler();
		// If the stream has no jmxxGrid element, MyApplication.jmxxList keeps whatever it held
		// before the call.
		parser.parse(in, handler);
	}

	private class JmxxHandler extends DefaultHandler {
		private JmxxGridlb jmxx;
		private StringBuilder value;
		private Boolean active = true;

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			value.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			try {
				if (localName.equals("djxh")) {
					// jmxx stays null until the first jmxxGridlb start tag, so djxh or zspmDm
					// values before any row are dropped here.
					if (jmxx != null && active) {
						jmxx.setDjxh(value.toString());
					}
				} else if (localName.equals("zspmDm")) {
					if (jmxx != null && active) {
						jmxx.setZspmDm(value.toString());
					}
				} else if (localName.equals("jmxxGridlb")) {
					MyApplication.jmxxList.add(jmxx);
				} else if (localName.equals("jmxxGrid")) {
					active = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			value = new StringBuilder();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Emptying an existing list means each parse that contains a jmxxGrid replaces the
			// earlier contents instead of adding to them.
			if(localName.equals("jmxxGrid")){
				if(MyApplication.jmxxList==null){
					MyApplication.jmxxList=new ArrayList<JmxxGridlb>();
				}else {
					MyApplication.jmxxList.clear();
				}
			}
			if (localName.equals("jmxxGridlb")) {
				jmxx = new JmxxGridlb();
			}
			// The buffer is cleared on each start tag, so at endElement it holds only the text
			// since the last opening tag.
			value.setLength(0);
		}

	}
}
