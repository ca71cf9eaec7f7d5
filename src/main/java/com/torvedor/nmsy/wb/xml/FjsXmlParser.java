/*
 * Parses an XML stream with SAX into a list of FjsVO records, one per sbxxGridlb element. parseFjs
 * builds a namespace-aware parser with external general and parameter entities turned off, hands
 * the stream to a new FjsHandler and returns the list that handler filled. The handler keeps a
 * current record and a text buffer. startElement clears the buffer and opens a record at each
 * sbxxGridlb, characters appends text, and endElement copies the text into the field named by the
 * closing tag. After an sbxxGrid element closes, field tags no longer write into the record.
 */
package com.torvedor.nmsy.wb.xml;

import com.torvedor.nmsy.wb.entity.FjsVO;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FjsXmlParser {

	/**
	 * Returns an empty list when the document has no sbxxGridlb element, because the list is
	 * created in startDocument; a new handler per call keeps parses apart.
	 */
	public List<FjsVO> parseFjs(InputStream in) throws IOException, ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		FjsHandler handler = new FjsHandler();
		parser.parse(in, handler);
		List<FjsVO> result = handler.getList();
		return result;
	}

	private class FjsHandler extends DefaultHandler {
		private List<FjsVO> list;
		private FjsVO fjs;
		private StringBuilder value;
		/**
		 * Cleared when sbxxGrid closes and never set back during the parse, so every field tag
		 * after that point is ignored.
		 */
		private Boolean active = true;

		public List<FjsVO> getList() {
			return list;
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			// SAX may split one text node over several calls, so text is collected here and read
			// only when the element ends.
			value.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			// An exception in any branch, such as a NumberFormatException from Double.valueOf on
			// non-numeric text, is printed and skipped, so that field stays unset and parsing goes
			// on.
			try {
				if (localName.equals("zsxmDm")) {
					if (active) {
						fjs.setZsxmDm(value.toString());
					}
				} else if (localName.equals("zspmDm")) {
					if (active) {
						fjs.setZspmDm(value.toString());
					}
				} else if (localName.equals("sl1")) {
					if (active) {
						fjs.setSl(value.toString());
					}
				} else if (localName.equals("rdpzuuid")) {
					if (active) {
						fjs.setRdpzuuid(value.toString());
					}
				} else if (localName.equals("yjse")) {
					if (active) {
						// The yjse text is parsed as a double and stored as bqyjse; for example
						// "12.50" becomes 12.5.
						fjs.setBqyjse(Double.valueOf(value.toString()));
					}
				} else if (localName.equals("xfs")) {
					if (active) {
						fjs.setXfs(Double.valueOf(value.toString()));
					}
				} else if (localName.equals("yys")) {
					if (active) {
						fjs.setYys(Double.valueOf(value.toString()));
					}
				} else if (localName.equals("nsqxDm")) {
					if (active) {
						fjs.setNsqxDm(value.toString());
					}
				} else if (localName.equals("sbxxGridlb")) {
					// The record is added when its row closes; the next sbxxGridlb start puts a
					// new object in fjs, so records already in the list are not overwritten.
					list.add(fjs);
				} else if (localName.equals("sbxxGrid")) {
					active = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			list = new ArrayList<FjsVO>();
			fjs = new FjsVO();
			value = new StringBuilder();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if (localName.equals("sbxxGridlb")) {
				fjs = new FjsVO();
			}
			// Clearing on every start tag means the buffer seen in endElement holds only text read
			// since the most recent start tag.
			value.setLength(0);
		}

	}
}
