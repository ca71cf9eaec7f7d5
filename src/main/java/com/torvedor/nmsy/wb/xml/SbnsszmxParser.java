/*
 * Parses an XML string with SAX into a list of SbnsszmxList records, one per szmxGrid element,
 * each holding the text of every zspmDm inside that grid in document order. parse encodes the
 * string as UTF-8 bytes, sets up a namespace-aware parser with external entities off where
 * supported, and gives it a new handler on each call. The handler opens a record and a fresh code
 * list at each szmxGrid start, then attaches the list and stores the record at the grid's end.
 */
package com.torvedor.nmsy.wb.xml;

import com.torvedor.nmsy.wb.entity.SbnsszmxList;

import java.io.ByteArrayInputStream;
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

/**
 * 申报应纳税种明细返回的xml解析
 * 
 * 
 */
public class SbnsszmxParser {

	/**
	 * 解析xml返回响应实体信息。
	 * 
	 * @param str
	 *            xml字符串
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public List<SbnsszmxList> parse(String str) throws IOException,
			ParserConfigurationException, SAXException {
		SAXParser parser = null;
		SAXParserFactory factory = null;
		// The parser reads these bytes as UTF-8 unless the text's XML declaration names another
		// encoding.
		InputStream is = new ByteArrayInputStream(str.getBytes("UTF-8"));
		factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		parser = factory.newSAXParser();
		try {
			parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// 解析器不支持这些特性时按默认方式解析
		}
		SbnsszmxParser.SbnsszmxSaxHandler handler = new SbnsszmxParser.SbnsszmxSaxHandler();

		parser.parse(is, handler);
		return handler.getResult();
	}

	/**
	 * sax方式的解析
	 * 
	 */
	private class SbnsszmxSaxHandler extends DefaultHandler {

		/**
		 * 当前解析的文本
		 */
		private StringBuilder currentText;

		private ArrayList<SbnsszmxList> sbnsszmxList;
		private SbnsszmxList currentSzmx;

		private ArrayList<String> zspmDmList;

		// 得到返回结果
		public List<SbnsszmxList> getResult() {
			return sbnsszmxList;
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			currentText.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);

			// zspmDm is expected only inside a szmxGrid, because zspmDmList is created at that
			// grid's start. Codes keep their order and duplicates are kept.
			if (localName.equals("zspmDm")) {
				zspmDmList.add(currentText.toString());
			} else if (localName.equals("szmxGrid")) {
				// startElement gives each grid its own list, so records never share codes: two
				// grids holding one and two zspmDm give lists of sizes 1 and 2.
				currentSzmx.setZspmDm(zspmDmList);
				sbnsszmxList.add(currentSzmx);
			}

		}

		/**
		 * 文档开始的时候，执行初始化
		 */
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			// 一些初始化
			sbnsszmxList = new ArrayList<SbnsszmxList>();
			currentText = new StringBuilder();
		}

		/**
		 * 遇到开始标签，改变状态
		 */
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {

			super.startElement(uri, localName, qName, attributes);
			if (localName.equals("szmxGrid")) {
				currentSzmx = new SbnsszmxList();
				zspmDmList = new ArrayList<String>();
			}
			// Resetting at every start tag leaves only a leaf's own text in the buffer when its
			// end tag arrives.
			currentText.setLength(0);
		}
	}
}
