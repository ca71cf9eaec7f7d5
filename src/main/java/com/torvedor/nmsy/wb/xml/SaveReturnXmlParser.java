/*
 * Parses an XML reply string with SAX into a single SBSaveReturnVO. parseSaveReturn encodes the
 * string as UTF-8 and runs a SaveReturnHandler over it with external entities turned off. It
 * returns the one object the handler holds at the end. The handler copies the text of known end
 * tags, such as rtn_code, Code, Message, returnBz, pzxh and sjse, into that object as strings.
 */
package com.torvedor.nmsy.wb.xml;

import com.torvedor.nmsy.wb.entity.SBSaveReturnVO;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * <dl>
 * <dt><b>Title: XML解析器</b></dt>
 * </dl>
 * 
 * 
 */
public class SaveReturnXmlParser {

	public SBSaveReturnVO parseSaveReturn(String xml) throws IOException, ParserConfigurationException,
	SAXException {
		// A null xml throws NullPointerException here, before the parser is built.
		ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		SaveReturnHandler handler = new SaveReturnHandler();
		parser.parse(in, handler);
		SBSaveReturnVO result = handler.getResult();
		return result;
	}

	private class SaveReturnHandler extends DefaultHandler {

		/**
		 * Replaced in startDocument and again at each head start tag, so the returned object holds
		 * only values from the last head element onward, and fields that closed before it are
		 * lost.
		 */
		private SBSaveReturnVO saveReturn=null;
		private StringBuilder value;

		public SBSaveReturnVO getResult() {
			return saveReturn;
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			value.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			if (localName.equals("rtn_code")) {
				saveReturn.setRtn_code(value.toString());
			} else if (localName.equals("Code")) {
				saveReturn.setCode(value.toString());
			} else if (localName.equals("Message")) {
				saveReturn.setMessage(value.toString());
			} else if (localName.equals("Reason") || localName.equals("reason") ) {
				saveReturn.setReason(value.toString());	
			} else if (localName.equals("returnBz")) {
				saveReturn.setReturnBz(value.toString());
			} else if (localName.equals("pzxh")) {
				saveReturn.setPzxh(value.toString());
			} else if (localName.equals("sjse")) {
				saveReturn.setSjse(value.toString());
			}
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			// Creating the object here means a document with no head element still returns a
			// non-null result, holding only the fields whose tags appeared.
			saveReturn = new SBSaveReturnVO();
			value = new StringBuilder();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
		throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if (localName.equals("head")) {
				saveReturn = new SBSaveReturnVO();
			}
			// Clearing on each start tag limits the text read at an end tag to what followed the
			// most recent opening tag.
			value.setLength(0);
		}

	}
}
