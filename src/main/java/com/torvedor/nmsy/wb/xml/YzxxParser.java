/*
 * Parses an XML string into a list of YzxxGridlb entries, one per yzxxGridlb element, holding the
 * dzsphm, sjse, kkfhmc and kkfhDm text found inside it, all kept as strings. parse encodes the
 * string as UTF-8, builds a namespace-aware parser with external entities off where supported, and
 * uses a new handler on each call. The handler opens an entry at each yzxxGridlb start, fills it
 * at leaf end tags, and appends it when the entry ends.
 */
package com.torvedor.nmsy.wb.xml;

import com.torvedor.nmsy.wb.entity.YzxxGridlb;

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
 * 验证信息返回xml解析
 * 
 * 
 */
public class YzxxParser {
	/**
	 * 解析xml返回响应实体信息。
	 * 
	 * @param str
	 *            xml字符串
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public List<YzxxGridlb> parse(String str) throws IOException,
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
			// External general and parameter entities are turned off so entity references are not
			// resolved to outside resources; parsers that reject the features continue with their
			// defaults.
			parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// 解析器不支持这些特性时按默认方式解析
		}
		YzxxSaxHandler handler = new YzxxSaxHandler();

		parser.parse(is, handler);
		return handler.getResult();
	}

	/**
	 * sax方式的解析
	 * 
	 */
	private class YzxxSaxHandler extends DefaultHandler {

		/**
		 * 返回信息实例
		 */
		private YzxxGridlb currentYzxx;

		private List<YzxxGridlb> yzxxList;

		/**
		 * 当前解析的文本
		 */
		private StringBuilder currentText;

		// 得到返回结果
		public List<YzxxGridlb> getResult() {
			return yzxxList;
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
			// startDocument makes no placeholder entry, so these leaves are expected only inside a
			// yzxxGridlb. This method has no try block, so nothing thrown here is caught by the
			// handler.
			if (localName.equals("dzsphm")) {
				currentYzxx.setDzsphm(currentText.toString());
			} else if (localName.equals("sjse")) {
				// sjse is kept as text, so no number conversion happens here.
				currentYzxx.setSjse(currentText.toString());
			} else if (localName.equals("kkfhmc")) {
				currentYzxx.setKkfhmc(currentText.toString());
			} else if (localName.equals("kkfhDm")) {
				currentYzxx.setKkfhDm(currentText.toString());
			} else if (localName.equals("yzxxGridlb")) {// 遇到yzxxGridlb标签的结束后，添加这个yzxx到yzxxList里面
				// Entries are appended in document order, each a separate instance because every
				// yzxxGridlb start replaces currentYzxx.
				yzxxList.add(currentYzxx);
			}
		}

		/**
		 * 文档开始的时候，执行初始化
		 */
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			// 一些初始化
			yzxxList = new ArrayList<YzxxGridlb>();
			currentText = new StringBuilder();
		}

		/**
		 * 遇到开始标签，改变状态
		 */
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {

			super.startElement(uri, localName, qName, attributes);
			if (localName.equals("yzxxGridlb")) {// 遇到yzxxGridlb标签的开始后，创建一个yzxx实体。
				currentYzxx = new YzxxGridlb();
			}
			// Resetting at every start tag leaves only a leaf's own text in the buffer when its
			// end tag arrives, even if it came in several chunks.
			currentText.setLength(0);
		}
	}

}
