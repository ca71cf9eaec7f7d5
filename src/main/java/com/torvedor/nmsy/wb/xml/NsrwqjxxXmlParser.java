/*
 * Parses an XML string with SAX into a list of NsrwqjxxVO records, one per nsrwqjxxGridlb element.
 * parseNsrwqjxx encodes the string to UTF-8 bytes and configures a namespace-aware parser with
 * external entities off. It runs a NsrwqjxxHandler over the bytes and returns that handler's list.
 * The handler clears its text buffer on each start tag, gathers text in characters, and on each
 * end tag copies the text as a string into the matching field of the current record. No value is
 * converted to a number here. A record joins the list when its nsrwqjxxGridlb closes.
 */
package com.torvedor.nmsy.wb.xml;

import com.torvedor.nmsy.wb.entity.NsrwqjxxVO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NsrwqjxxXmlParser {

	public List<NsrwqjxxVO> parseNsrwqjxx(String xml) throws IOException, ParserConfigurationException,
			SAXException {
		// The parser reads bytes, so the string is encoded first; a null xml throws
		// NullPointerException here before any parsing starts.
		ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		NsrwqjxxHandler handler = new NsrwqjxxHandler();
		parser.parse(in, handler);
		List<NsrwqjxxVO> result = handler.getList();
		return result;
	}

	private class NsrwqjxxHandler extends DefaultHandler {
		private List<NsrwqjxxVO> list;
		/**
		 * startDocument sets an initial object here, so field tags that close before the first
		 * nsrwqjxxGridlb fill an object that is replaced at that start tag and never added to the
		 * list.
		 */
		private NsrwqjxxVO insjfk;
		private StringBuilder value;

		public List<NsrwqjxxVO> getList() {
			return list;
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			value.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			// Tags are matched on localName, which the namespace-aware factory reports without any
			// prefix, so prefixed and unprefixed forms of a tag both match.
			if (localName.equals("yzpzxh")) {
				insjfk.setYzpzxh(value.toString());
			} else if (localName.equals("yzpzmxxh")) {
				insjfk.setYzpzmxxh(value.toString());
			} else if (localName.equals("yzpzzlDm")) {
				insjfk.setYzpzzlDm(value.toString());
			} else if (localName.equals("yjse")) {
				insjfk.setYjse(value.toString());
			} else if (localName.equals("zsxmDm")) {
				insjfk.setZsxmDm(value.toString());
			} else if (localName.equals("zspmDm")) {
				insjfk.setZspmDm(value.toString());
			} else if (localName.equals("skssqq")) {
				insjfk.setSkssqq(value.toString());
			} else if (localName.equals("skssqz")) {
				insjfk.setSkssqz(value.toString());
			} else if (localName.equals("ybtse")) {
				insjfk.setYbtse(value.toString());
			} else if (localName.equals("nssbrq")) {
				insjfk.setNssbrq(value.toString());
			} else if (localName.equals("sbfsDm")) {
				insjfk.setSbfsDm(value.toString());
			} else if (localName.equals("jkqx")) {
				insjfk.setJkqx(value.toString());
			} else if (localName.equals("znjLrExt")) {
				insjfk.setZnjLrExt(value.toString());
			} else if (localName.equals("znorJfkorLxExt")) {
				insjfk.setZnorJfkorLxExt(value.toString());
			} else if (localName.equals("zsuuid")) {
				insjfk.setZsuuid(value.toString());
			} else if (localName.equals("sksxDm")) {
				insjfk.setSksxDm(value.toString());
			} else if (localName.equals("skzlDm")) {
				insjfk.setSkzlDm(value.toString());
			} else if (localName.equals("yzfsrq")) {
				insjfk.setYzfsrq(value.toString());
			} else if (localName.equals("nsrwqjxxGridlb")) {
				// Adding at the row's end tag, after all field tags inside it have closed, means
				// each stored record is already complete.
				list.add(insjfk);
			}
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			list = new ArrayList<NsrwqjxxVO>();
			insjfk = new NsrwqjxxVO();
			value = new StringBuilder();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if (localName.equals("nsrwqjxxGridlb")) {
				// A fresh object per row keeps records already in the list from being overwritten
				// by the next row's values.
				insjfk = new NsrwqjxxVO();
			}
			// Clearing here means the text read at an end tag is only what came after the most
			// recent start tag.
			value.setLength(0);
		}

	}
}
